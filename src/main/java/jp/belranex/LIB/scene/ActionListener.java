package jp.belranex.LIB.scene;

/**
 * Receives the page action a scene asks for (changePage), on the update thread. The action is null
 * when the scene asked for none.
 */
public interface ActionListener {
	void onAction(String action);
}
