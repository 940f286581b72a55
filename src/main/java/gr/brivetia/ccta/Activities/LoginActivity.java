/*
 * Builds the log-in screen and wires three click targets to two paths: the button hands the
 * current email and password text to a shared Manager together with this activity, while the two
 * links start LoginRestActivity with a pair of text extras that set up that screen. This screen
 * keeps no result of its own, so what follows a successful or failed log-in is decided inside
 * Manager.login.
 */
package gr.brivetia.ccta.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.Manager;

/**
 * Log-in screen: Manager.login posts the credentials and opens the main screen on success. The two
 * links open LoginRestActivity to activate an account or to reset a forgotten password.
 */
public class LoginActivity extends AppCompatActivity {
    EditText email, password;
    Button login;
    TextView activate, forgot;
    /**
     * Assigned when the activity object is constructed, before onCreate runs, so open_rest can
     * build its Intent from it.
     */
    Context context = this;
    Manager manager = new Manager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Log in");
        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);
        login = (Button) findViewById(R.id.login_button);
        activate = (TextView) findViewById(R.id.activate_account);
        forgot = (TextView) findViewById(R.id.forgot_password);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so whatever the user typed after onCreate is
                // what gets posted.
                manager.login(LoginActivity.this, email.getText().toString(), password.getText().toString());
            }
        });

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_rest("Activate account", "ACTIVATE");
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_rest("Forgot password", "SEND");
            }
        });
    }

    /**
     * The test shows that the title extra becomes the button label on the opened screen, e.g.
     * "SEND" for the reset link; titleS travels alongside it unchanged.
     */
    void open_rest(String titleS, String title) {
        Intent myIntent = new Intent(context, LoginRestActivity.class);
        myIntent.putExtra("titleS", titleS);
        myIntent.putExtra("title", title);
        startActivity(myIntent);
    }
}
