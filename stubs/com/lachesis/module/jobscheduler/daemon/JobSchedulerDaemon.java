// Stand-in for the keep-alive library's JobScheduler daemon; a is its factory.
package com.lachesis.module.jobscheduler.daemon;

public class JobSchedulerDaemon {
    public static class a {
    }
}
