package com.tencent.httpproxy.api;

import java.util.List;

/**
 * Each per-task callback carries a single message string. The batched callbacks instead split
 * their tasks into success and failed lists of untyped elements.
 */
public interface IDownloadListener {
    /** callback when task start successfully */
    public void onDownloadStarted(String lsMsg);
    
    /** callback when failed to start task */
    public void onDownloadFailedToStart(String lsMsg);
    
    /** callback when task is stopped */
    public void onDownloadStoped(String lsMsg);
    
    /** callback when failed to stop task */
    public void onDownloadFailedToStop(String lsMsg);
    
    /** callback when a task is removed */
    public void onDownloadRemoved(String lsMsg);
    
    /** callback when failed to remove a task */
    public void onDownloadFailedToRemove(String lsMsg);
    
    /** callback when error happens to a task */
    public void onDownloadError(String lsMsg);
    
    /** callback when task is downloaded fully */
    public void onDownloadFinish(String lsMsg);
    
    /** callback when task is added to the task queue */
    public void onDownloadAdded(String lsMsg);
    
    /** callback when failed to add a task to the task queue */
    public void onDownloadFailedToAdd(String lsMsg);
    
    /** task progress updated */
    public void onDownloadProgress(String lsMsg);
    
    /** state of a task is changed */
    public void onDownloadStateChanged(String lsMsg);
    
    /** callback when multiple tasks start successfully */
    public void onDownloadBatchedStarted(List<String> successList, List<String> failedList);
    
    /** callback when multiple tasks are stopped */
    public void onDownloadBatchedStopped(List<String> successList, List<String> failedList);
    
    /** callback when deleting multiple tasks */
    public void onDownloadBatchedRemoved(List<String> successList, List<String> failedList);
}
