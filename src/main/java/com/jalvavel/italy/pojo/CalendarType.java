package com.jalvavel.italy.pojo;

/**
 * One event of the app's calendar, as CalendarUtility reads it from the calendar provider.
 * _syncID is the server's schedule id; toDetele marks an event deleted on the device.
 */
public class CalendarType {

    private int id;
    private int nodeId;
    private int categoriaId;
    private String title;
    private String note;
    private String startDates;
    private String endDates;
    private String oraStart;
    private String oraEnd;
    private boolean toDetele;
    private String _syncID;

    public CalendarType() {
    }

    public CalendarType(int id, int nodeId, int categoriaId, String title, String note, String startDates, String endDates, String oraStart, String oraEnd, boolean toDetele) {
        this.id = id;
        this.nodeId = nodeId;
        this.categoriaId = categoriaId;
        this.title = title;
        this.note = note;
        this.startDates = startDates;
        this.endDates = endDates;
        this.oraStart = oraStart;
        this.oraEnd = oraEnd;
        this.toDetele = toDetele;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getStartDates() {
        return startDates;
    }

    public void setStartDates(String startDates) {
        this.startDates = startDates;
    }

    public String getEndDates() {
        return endDates;
    }

    public void setEndDates(String endDates) {
        this.endDates = endDates;
    }

    public boolean isToDetele() {
        return toDetele;
    }

    public void setToDetele(boolean toDetele) {
        this.toDetele = toDetele;
    }

    public String get_syncID() {
        return _syncID;
    }

    public void set_syncID(String _syncID) {
        this._syncID = _syncID;
    }
}
