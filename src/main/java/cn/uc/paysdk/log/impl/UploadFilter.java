package cn.uc.paysdk.log.impl;

public interface UploadFilter {
    /**
     * 判断是否上传文件
     * @param path
     * @return true会上传文件
     */
    boolean filter(String path);
}
