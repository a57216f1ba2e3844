package unnamed;

/**
 * Told by MessageListAdapter whenever a message's check box changes in edit mode.
 */
public interface MessageCheckListener {
	void onCheckChanged();
}
