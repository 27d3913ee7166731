package say.penis.storage;

/**
 * One round as the rounds cache API sends it; Gson fills the fields by name.
 */
public class RoundBean {
    public String round_id;
    public String uri;
    public double score;
    public String user_id;
    public String name;
    public long date;
    public double lat;
    public double lon;
}
