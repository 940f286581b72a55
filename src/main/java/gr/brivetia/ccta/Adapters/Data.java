package gr.brivetia.ccta.Adapters;

/**
 * One day picker item: the short day name (e.g. "Mon") and the day of the month as plain digits.
 */
public class Data {
    public String day;
    public String date;

    public void setDay(String day) {
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
