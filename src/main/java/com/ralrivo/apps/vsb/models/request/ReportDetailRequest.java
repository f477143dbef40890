package com.ralrivo.apps.vsb.models.request;

/**
 * A report summary request with the page to load.
 */
public class ReportDetailRequest extends ReportSumaryRequest {

    private int page;
    private int page_size;

    public ReportDetailRequest(String user_id) {
        super(user_id);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
