package unnamed;

import java.io.Serializable;

/**
 * Serializable holder for one phone number's lookup and contact data.
 */
public class ContactInfo implements Serializable {

    private String phoneNumber;

    private String contactName;

    /**
     * True when the number belongs to a saved contact, as shown in toString.
     */
    private boolean isContact;

    private String identifyInfo;

    private String contactId;

    /**
     * Stored only; this class offers no getter for it.
     */
    private long latelyTime;

    private String note;

    /**
     * Independent marker that toString does not include.
     */
    private boolean flagged;

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLatelyTime(long latelyTime) {
        this.latelyTime = latelyTime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setIdentifyInfo(String identifyInfo) {
        this.identifyInfo = identifyInfo;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Leaves out the note, flagged and latelyTime fields.
     */
    @Override
    public String toString() {
        return "号码：" + phoneNumber
                + "  姓名：" + contactName
                + "  是否联系人:" + isContact
                + " 来去电辨识:" + identifyInfo
                + "  联系人ID: " + contactId;
    }
}
