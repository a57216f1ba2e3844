/*
 * Holder of eight string fields for certificate detail content, each null until set, with no
 * validation, copying or other logic. Each getter returns the same field its matching setter
 * writes, so a value stored through one setter comes back unchanged from the getter of the same
 * name.
 */
package unnamed;

public class CertificateDetail {
    private String header;
    private String body;
    private String link;
    private String label;
    private String icon;
    private String note;
    private String tag;
    private String footer;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFooter() {
        return note;
    }

    public void setFooter(String footer) {
        this.note = footer;
    }

    public String getNote() {
        return tag;
    }

    public void setNote(String note) {
        this.tag = note;
    }

    public String getTag() {
        return footer;
    }

    public void setTag(String tag) {
        this.footer = tag;
    }
}
