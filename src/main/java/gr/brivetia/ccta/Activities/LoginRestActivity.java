/*
 * Shows a password activate or reset screen: the launching intent supplies the action bar title
 * and the button label, and the label also picks which explanation text is shown. Part of that
 * text is made a coloured, clickable span, and the Up button closes the screen.
 */
package gr.brivetia.ccta.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gr.brivetia.ccta.R;

public class LoginRestActivity extends AppCompatActivity {
	private Button activate;
	private TextView explain;
	Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_rest);

		Intent myIntent = getIntent();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The launching intent must carry "titleS" and "title" string extras. Without extras
		// getExtras() returns null, and a null title makes the equals check below throw.
		String titleS=myIntent.getExtras().getString("titleS");
		getSupportActionBar().setTitle(titleS);
		String title=myIntent.getExtras().getString("title");
		activate=(Button) findViewById(R.id.activate);
		explain=(TextView) findViewById(R.id.explainText);



		activate.setText(title);
		activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The branch is chosen by exact, case-sensitive match: "ACTIVATE" gives the Activate
		// wording, and any other label gives the Send wording.
		if(title.equals("ACTIVATE")) {
			String text ="By clicking on 'Activate', a link to set your new password will be emailed to you.\n \n If your email is not recognized, you will see an 'Account not found error. Please try another email address or contact us with your event registration confirmation number.";
			SpannableString ss = new SpannableString(text);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					// Tapping the span only writes a log entry.
					Log.e("Contact", "contact us");
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// Turns off the default link underline and uses the orange colour resource, so
					// the span reads as highlighted text rather than a standard link.
					ds.setUnderlineText(false);
					ds.setColor(context.getResources().getColor(R.color.orange));
				}
			};
			// highlights "contact us"
			ss.setSpan(clickableSpan, 197, 207, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			explain.setText(ss);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps. Without it the
			// span is only drawn.
			explain.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			String text ="By clicking on 'Send', a link to set your new password will be emailed to you.\n" +
					"\n" +
					"If your email is not recognized, you will see an “Account not found” error. \n" +
					"Please try another email address or contact us with your event registration confirmation number.";
			SpannableString ss = new SpannableString(text);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					Log.e("Contact", "contact us");
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(context.getResources().getColor(R.color.orange));
				}
			};
			// Same fixed-index rule as the other branch, counted against this branch's own text.
			ss.setSpan(clickableSpan, 193, 203, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			explain.setText(ss);
			explain.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The Up arrow enabled in onCreate finishes this activity, returning to whatever
			// launched it.
			case android.R.id.home:

				finish();
				return true;


			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
