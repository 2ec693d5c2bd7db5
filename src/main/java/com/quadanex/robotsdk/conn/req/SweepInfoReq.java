/*
 * Holds a paged query for one robot: robot id, start and end time, page and page size. toString
 * writes it as JSON by hand.
 */
package com.quadanex.robotsdk.conn.req;

public class SweepInfoReq {

    /**
     * endTime : 105
     * page : 0
     * pageSize : 5
     * robotId : 20789
     * startTime : 0
     */

    private int robotId;
    private int endTime;
    private int startTime;
    private int page;
    private int pageSize;

    public SweepInfoReq() {
    }

    /**
     * The argument order puts endTime before startTime. All five are ints, so a swap compiles
     * without any error.
     */
    public SweepInfoReq(int robotId,int endTime, int startTime, int page, int pageSize) {
        this.robotId=robotId;
        this.endTime = endTime;
        this.startTime = startTime;
        this.page = page;
        this.pageSize = pageSize;

    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, so the numbers go out as JSON strings: new
        // SweepInfoReq(20789, 105, 0, 0, 5) gives
        // {"robotId":"20789","endTime":"105","startTime":"0","page":"0","pageSize":"5"}.
        return "{" +
                "\"robotId\":\"" + robotId + "\"" +
                ",\"endTime\":\"" + endTime + "\"" +
                ",\"startTime\":\"" + startTime + "\"" +
                ",\"page\":\"" + page + "\"" +
                ",\"pageSize\":\"" + pageSize + "\"" +
                "}";
    }

    public int getRobotId() {
        return robotId;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
