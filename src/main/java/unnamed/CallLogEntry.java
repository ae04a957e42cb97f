package unnamed;

/**
 * Call-log summary for one number. Count and duration are kept as strings, as supplied.
 */
public class CallLogEntry {
    private String phoneNum;//电话号码

    private long latelyTime;//最近联系时间

    private String latelyCount;//最近联系次数

    private String duration;//联系时长

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public long getLatelyTime() {
        return latelyTime;
    }

    public void setLatelyTime(long latelyTime) {
        this.latelyTime = latelyTime;
    }

    public void setLatelyCount(String latelyCount) {
        this.latelyCount = latelyCount;
    }

    /**
     * For debugging; prints all four fields.
     */
    @Override
    public String toString() {
        return "CallLogEntry{" +
                "phoneNum='" + phoneNum + '\'' +
                ", latelyTime=" + latelyTime +
                ", latelyCount='" + latelyCount + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
