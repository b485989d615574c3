package plugin.util.net;

import java.net.URI;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import plugin.util.exception.PluginUtilException;

/**
 * Every upload overload ends in upload(UploadBean[], Properties), passing null headers when none
 * are given.
 */
public abstract class AbstractUploader implements Uploader {

	/**
	 * イベントリスナーリスト
	 */
	private EventListenerList listenerList;


	/**
	 * url
	 */
	private URI uri;

	/**
	 * 認証タイプ
	 */
	private int authType = AUTH_TYPE_GENERAL;

	/**
	 * ユーザ
	 */
	private String user;

	/**
	 * パスワード
	 */
	private char[] password;

	/**
	 * 一般的なベーシック認証と判断されます。<br>
	 */
	public final static int AUTH_TYPE_GENERAL = 0;

	/**
	 * フォームベース認証と判断されます。<br>
	 */
	public final static int AUTH_TYPE_FORM_BASED = 1;

	/**
	 * コンストラクタ
	 * @param uri
	 */
	public AbstractUploader(URI uri) {
		// User and password stay null, and the auth type stays AUTH_TYPE_GENERAL.
		this.uri = uri;
	}

	/**
	 * コンストラクタ
	 * @param uri
	 * @param authType
	 * @param user
	 * @param password
	 */
	public AbstractUploader(URI uri, int authType, String user, char[] password) {
		this.uri = uri;
		this.authType = authType;
		this.user = user;
		// The password array is kept as passed, not copied, so later changes by the caller show up
		// here.
		this.password = password;
	}

	/* (非 Javadoc)
	 * @see plugin.util.net.Uploader#upload(plugin.util.net.UploadBean)
	 */
	@Override
	public void upload(UploadBean bean) throws PluginUtilException {
		upload(new UploadBean[]{bean}, null /* headers */);
	}

	/* (非 Javadoc)
	 * @see plugin.util.net.Uploader#upload(plugin.util.net.UploadBean[])
	 */
	@Override
	public void upload(UploadBean[] beans) throws PluginUtilException {
		upload(beans, null /* headers */);
	}

	/* (非 Javadoc)
	 * @see plugin.util.net.Uploader#upload(plugin.util.net.UploadBean, java.util.Properties)
	 */
	@Override
	public void upload(UploadBean bean, Properties headers) throws PluginUtilException {
		upload(new UploadBean[]{bean}, headers);
	}

	/* (非 Javadoc)
	 * @see plugin.util.net.Uploader#addListener(plugin.util.net.UploadEventListener)
	 */
	@Override
	public void addListener(UploadEventListener listener) {
		// The list is created on the first add. Before that, removeListener and fireEvent do
		// nothing.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(UploadEventListener.class, listener);
	}

	/* (非 Javadoc)
	 * @see plugin.util.net.Uploader#removeListener(plugin.util.net.UploadEventListener)
	 */
	@Override
	public void removeListener(UploadEventListener listener) {
		if (listenerList == null) {
			return;
		}
		listenerList.remove(UploadEventListener.class, listener);
	}

	/**
	 * イベントを発生させる<br>
	 * @param event
	 */
	protected void fireEvent(UploadEvent event) {
		if (listenerList == null) {
			return;
		}
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			// The array holds class and listener in pairs. Stepping by two from the end calls the
			// most recently added listener first.
			if (listeners[i]==UploadEventListener.class) {
				((UploadEventListener)listeners[i+1]).eventOccurred(event);
			}
		}
	}

	/**
	 * uriを取得する<br>
	 * @return uri
	 */
	URI getUri() {
		return uri;
	}

	/**
	 * uriを設定する<br>
	 * @param uri
	 */
	void setUri(URI uri) {
		this.uri = uri;
	}

	/**
	 * authTypeを取得する<br>
	 * @return authType
	 */
	int getAuthType() {
		return authType;
	}

	/**
	 * authTypeを設定する<br>
	 * @param authType
	 */
	void setAuthType(int authType) {
		this.authType = authType;
	}

	/**
	 * userを取得する<br>
	 * @return user
	 */
	String getUser() {
		return user;
	}

	/**
	 * userを設定する<br>
	 * @param user
	 */
	void setUser(String user) {
		this.user = user;
	}

	/**
	 * passwordを取得する<br>
	 * @return password
	 */
	char[] getPassword() {
		// Returns the stored array itself, so callers can change it.
		return password;
	}

	/**
	 * passwordを設定する<br>
	 * @param password
	 */
	void setPassword(char[] password) {
		this.password = password;
	}
}
