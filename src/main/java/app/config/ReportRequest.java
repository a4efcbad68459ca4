/*
 * Plain data holder for one report: a body of text sections plus a record list. The list starts
 * empty, not null, when the request is constructed.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上报的数据
 */
public class ReportRequest {

    public Body body = new Body();

    public static class Body {
        public String sessionInfo;
        public String eventInfo;
        public String deviceInfo;
        public String appInfo;
        public List<ReportRecord> records = new ArrayList<ReportRecord>();
    }

    public static class ReportRecord {
        public String deviceInfo;
        public long createdAt;
        public long deadlineMillis;
        public long retryDelayMillis;
    }
}
