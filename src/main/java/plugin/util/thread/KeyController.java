/*
 * Builds a key-event Fire around the action, with an optional window length, and hands it back
 * typed for KeyEvent.
 */
package plugin.util.thread;

import java.awt.event.KeyEvent;

public class KeyController extends Controller<FireInterface<?>> {
	public KeyController(FireAction action) {
		super(new Fire<KeyEvent>(action), action);
	}

	public KeyController(FireAction action, long expireTime) {
		super(new Fire<KeyEvent>(action, expireTime), action);
	}

	public FireInterface<KeyEvent> get() {
		return (FireInterface<KeyEvent>) getFire();
	}
}
