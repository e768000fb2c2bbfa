package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The outcome of an upload for the web page: how many files were sent, how many succeeded, and
 * their results.
 */
public class FileUploadResultListData {
    public String upload_request_count;
    public String upload_success_count;
    public ArrayList<FileUploadResult> upload_result_list;
}
