package plugin.util.net;

import java.util.Properties;

import plugin.util.exception.PluginUtilException;

/**
 * Sends form fields and files to a server. Outcomes may arrive as UploadEvents rather than
 * exceptions, so callers should listen as well as catch.
 */
public interface Uploader {

    /**
     * データをアップロードする
     * @param bean   upload data
     * @throws PluginUtilException
     */
    public void upload(UploadBean bean) throws PluginUtilException;

    /**
     * データをアップロードする
     * @param beans  upload data
     * @throws PluginUtilException
     */
    public void upload(UploadBean[] beans) throws PluginUtilException;

    /**
     * ヘッダ付きでデータをアップロードする
     * @param bean   upload data
     * @param headers header fields (properties)
     * @throws PluginUtilException
     */
    public void upload(UploadBean bean, Properties headers) throws PluginUtilException;

    /**
     * ヘッダ付きでデータをアップロードする
     * @param beans  upload data
     * @param headers header fields (properties)
     * @throws PluginUtilException
     */
    public void upload(UploadBean[] beans, Properties headers) throws PluginUtilException;

    /**
     * Adds a listener for the UploadEvents of later uploads
     * @param listener receives the UploadEvents
     */
    public void addListener(UploadEventListener listener);

    /**
     * Removes a listener added before
     * @param listener a listener added before
     */
    public void removeListener(UploadEventListener listener);

}
