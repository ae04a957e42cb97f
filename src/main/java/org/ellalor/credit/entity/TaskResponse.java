package org.ellalor.credit.entity;

import org.json.JSONObject;

/**
 * Answer to a task submission: the credit added and the user's new total.
 */
public class TaskResponse {
    public long taskId;
    public long credit;
    public long total;

    public static TaskResponse fromJson(JSONObject o) {
        TaskResponse r = new TaskResponse();
        // With a null object every field stays 0, total included. Only a missing "total" key gives
        // -1.
        if (o != null) {
            r.taskId = o.optLong("task_id");
            r.credit = o.optLong("credit");
            r.total = o.optLong("total", -1);
        }
        return r;
    }
}
