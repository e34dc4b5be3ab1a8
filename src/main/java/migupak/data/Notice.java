/*
 * Plain holder for one notice's id and its three display strings.
 */
package migupak.data;

/** One push notice: its id is also the notification's id. */
public class Notice {

    public int id;
    public String ticker;
    public String title;
    public String content;
}
