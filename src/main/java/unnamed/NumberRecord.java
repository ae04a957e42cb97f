package unnamed;

/**
 * Number lookup result with a label, a detail and an icon.
 */
public class NumberRecord {

    private String label;
    private String detail;
    private String iconUrl;
    /**
     * No setter exists, so this stays 0 unless set within the class.
     */
    private long timestamp;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;

    }

    public  long getTimestamp(){
        return timestamp;
    }
}
