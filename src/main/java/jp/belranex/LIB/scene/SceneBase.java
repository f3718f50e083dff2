package jp.belranex.LIB.scene;

import android.content.Context;

import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.input.SpriteRenderer;

/**
 * 各シーンを表す抽象基底クラス。
 *
 * <p>ゲーム画面の構築・更新・破棄に関するライフサイクルメソッドを提供します。
 * 各シーンはこのクラスを継承し、必須メソッドを実装してください。</p>
 *
 */
public abstract class SceneBase {

	/** 遷移先のページ名（null の場合は遷移なし） */
	protected String _changePage = null;

	/** 遷移先のシーン（null の場合は遷移なし） */
	protected SceneBase _changeScene = null;

	/** タッチ状態 */
	protected int _touch;

	/** タッチ位置 X（スクロールオフセット補正済み） */
	protected int _tx;

	/** タッチ位置 Y（スクロールオフセット補正済み） */
	protected int _ty;

	/** スクロール X 座標 */
	private float _scrollx;

	/** スクロール Y 座標 */
	private float _scrolly;

	/**
	 * シーンのコンストラクタ。スクロール位置と状態をクリアします。
	 */
	public SceneBase() {
		// Both transition fields start null, so a new scene reports no pending page or scene
		// change until a subclass sets one.
		_changePage = null;
		_changeScene = null;
		_tx = 0;
		_ty = 0;
		_touch = 0;
		_scrollx = 0;
		_scrolly = 0;
	}

	/**
	 * シーンのリソースを解放します。サブクラスで実装してください。
	 */
	public abstract void scene_destroy( );

	/**
	 * シーンを初期化します。
	 * @param overlay フェードオーバーレイ
	 * @param sp スプライトレンダラ
	 */
	public abstract void scene_boot(FadeOverlayView overlay, SpriteRenderer sp);

	/**
	 * アプリがバックグラウンドに移行したときに呼び出されます。
	 * サウンドの停止など、バックグラウンド処理が必要な場合にオーバーライドしてください。
	 * @param ctx アプリケーションコンテキスト
	 */
	public void scene_pause(Context ctx) {}

	/**
	 * アプリがフォアグラウンドに復帰したときに呼び出されます。
	 * サウンドの再開など、フォアグラウンド復帰処理が必要な場合にオーバーライドしてください。
	 * @param ctx アプリケーションコンテキスト
	 */
	public void scene_resume(Context ctx) {}

	/**
	 * シーンの状態を毎フレーム更新します。
	 * @param overlay フェードオーバーレイ
	 * @param sp スプライトレンダラ
	 * @param time シーン開始からの経過ミリ秒
	 */
	public abstract void scene_update(FadeOverlayView overlay, SpriteRenderer sp, long time);

	/**
	 * 遷移先のページ名を返します。遷移なしの場合は null を返します。
	 * @return 遷移先ページ名
	 */
	public final String changePage() {
		// The value stays set until resetChangePage is called, so every call returns the same page
		// until then.
		return _changePage;
	}

	/**
	 * 遷移先のシーンを返します。遷移なしの場合は null を返します。
	 * @return 遷移先シーン
	 */
	public final SceneBase changeScene() {
		// Like changePage, this keeps returning the same scene until resetChangeScene clears it.
		return _changeScene;
	}

	/**
	 * 遷移先ページ名をリセットします。
	 */
	public final void resetChangePage() {
		_changePage = null;
	}

	/**
	 * 遷移先シーンをリセットします。
	 */
	public final void resetChangeScene() {
		_changeScene = null;
	}

	/**
	 * タッチイベントの座標をセットします。スクロールオフセットが自動的に差し引かれます。
	 * @param touch タッチ状態
	 * @param x タッチ X 座標（スクリーン座標）
	 * @param y タッチ Y 座標（スクリーン座標）
	 */
	public final void setTouch(int touch, int x, int y) {
		_touch = touch;
		// Touch coordinates are kept in scene space. With scrollx 40, a screen x of 100 is stored
		// as 60. The float result is truncated toward zero by the cast.
		_tx = (int) (x - scrollx());
		_ty = (int) (y - scrolly());
	}

	/**
	 * スクロール X 座標を返します。
	 * @return スクロール X 座標
	 */
	public float scrollx() {
		return _scrollx;
	}

	/**
	 * スクロール X 座標を設定します。
	 * @param scrollx スクロール X 座標
	 */
	public void scrollx(float scrollx) {
		_scrollx = scrollx;
	}

	/**
	 * スクロール Y 座標を返します。
	 * @return スクロール Y 座標
	 */
	public float scrolly() {
		return _scrolly;
	}

	/**
	 * スクロール Y 座標を設定します。
	 * @param scrolly スクロール Y 座標
	 */
	public void scrolly(float scrolly) {
		_scrolly = scrolly;
	}
}
