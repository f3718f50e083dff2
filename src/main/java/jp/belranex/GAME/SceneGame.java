/*
 * Runs the stacking game: a new hero is created above the stack, follows touch until released,
 * then falls in a physics world and joins the placed list once settled. scene_update sets the
 * camera from the highest hero, scrolls the background, times the run while anything still moves,
 * and records the best height above the ground as the score. As ContactListener it caps body
 * speeds on contact and triggers a short popup. A hero falling too low plays a damage sound and,
 * one second later, requests SceneResult; scene_destroy passes replay data to SharedData.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.app.kumamonmon.R;
import com.app.kumamonmon.SaveData;
import com.app.kumamonmon.__Game;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.Vector;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.ads.AdSoundManager;
import jp.belranex.game.Hero;
import jp.belranex.game.SharedData;
import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.TouchButton;
import jp.belranex.physics.PhysicsBody;
import jp.belranex.physics.PhysicsWorld;

public class SceneGame
extends SceneBase
implements ContactListener
{
	// 遊戯用データ
	private PhysicsBody _ground = null; // 地面 (physics)
	private RegisteredSprite _debugGround = null; // 地面の画像 (graphic)
	private PhysicsWorld _phy = null; // 物理エンジン
	// グラフィックデータ
	private RegisteredSprite _back = null; // 背景部分
	private RegisteredSprite _sky1 = null; // 空1
	private RegisteredSprite _sky2 = null; // 空2
	// ボタン
	private TouchButton _Bback = null; // 戻るボタン
	private TouchButton _Bretry = null; // リトライボタン
	private RegisteredSprite _jeje = null; // ジェジェ
	
	private Hero _current = null; // 落下中のHERO
	private Vector _hero = null; // 配置済みのHEROを保持
	private float _cameraY = 0; // カメラの座標
	
	private int _input = 0; // タッチ前=0 タッチ中=1 投下後=2
	private long _lastTimer = 0; // 時間計測の補正に使用
	private long _totalTimer = 0; // 時間計測に用いる変数
	private long _topTimer = 0; // ベスト記録更新時のTimerを保持しておく -> ベスト記録のリプレイで使用
	private int _jejeFlg = 0; // ジェジェのフラグ
	private long _jejeTimer = 0; // ジェジェの表示時間
	private boolean _damageFlg = false; // リザルトに行くまで待ちのフラグ
	private long _damageTimer = 0; // リザルトに行くまで経過した時間
	
	/**
	 * Caps both bodies to speed 4 and angular speed ±4; velocity (6, 8) has length 10 and is
	 * scaled by 0.4 to (2.4, 3.2).
	 */
	@Override
	public void beginContact(Contact contact) { // 衝突時に速度を抑制する
			Fixture fixA = contact.getFixtureA();
			Fixture fixB = contact.getFixtureB();
			
			Body bodyA = fixA.getBody();
			Body bodyB = fixB.getBody();
			
			Vector2 lineA = bodyA.getLinearVelocity();
			float lenA = lineA.len();
			if(4.f < lenA){
				bodyA.setLinearVelocity(lineA.x*4.f/lenA, lineA.y*4.f/lenA);
			}
			//角速度を抑制する.
			float vA = bodyA.getAngularVelocity();
			if(4.f < vA)   { bodyA.setAngularVelocity(4.f); }
			if(vA < -4.f)  { bodyA.setAngularVelocity(-4.f); }
			
			Vector2 lineB = bodyB.getLinearVelocity();
			float lenB = lineB.len();
			if(4.f < lenB){
				bodyB.setLinearVelocity(lineB.x*4.f/lenB, lineB.y*4.f/lenB);
			}
			//角速度を抑制する.
			float vB = bodyB.getAngularVelocity();
			if(4.f < vB)   { bodyB.setAngularVelocity(4.f); }
			if(vB < -4.f)  { bodyB.setAngularVelocity(-4.f); }
			
			
			// Only the first contact after a throw starts the popup, since throwing resets the
			// flag to 0 and scene_update moves 1 on to 2.
			if  (_jejeFlg == 0){
				_jejeFlg = 1; // ぶつかったらジェジェ発動
			}
	}
	@Override
	public void endContact(Contact contact)  {}
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {}
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {}
	
	// 初期化
	@Override
	public void scene_boot(FadeOverlayView _fadeImage, SpriteRenderer _sceneLayer) {
		
		// Every boot, including a retry, counts as a try and clears the current score.
		++SaveData.getInstance().tryCount;
		SaveData.getInstance().currentScore = 0; // 今回の記録のリセット
		_lastTimer = 0;
		_totalTimer = 0;
		
		// 物理エンジンの設定
		_phy = new PhysicsWorld(this); // ワールドを生成
		// Gravity is 49 along y, with a physics time scale of 2.
		_phy.setGravityY(98.f*0.5f); // 物理エンジンの重力を設定
		_phy.setTimeScale(2.0f);
		_phy.setEnabled(true);
		
		// 後で世界に置く地面の作成
		_ground = _phy.createBody(BodyDef.BodyType.StaticBody, false, null);
		_phy.addBox(_ground, 0,0,0, 60,200, 0, 1,0,1,1,1);
		// The ground sits at (320, 650); the score in scene_update is height measured up from y
		// 650.
		_ground.setTransform(320,650, 0);
		
		// 地面の創出
		_debugGround = new RegisteredSprite(_sceneLayer, false);
		_debugGround.setTexture("black.png").setCentered(true);
		_debugGround.setWidth(280).setHeight(60).setDepth(600);
		_debugGround.setX((int)_ground.getPosition().x);
		_debugGround.setY((int)_ground.getPosition().y);
		_debugGround.setRotation((float) (_ground.getAngle()* 360.f / Math.PI));
		
		// 画像の読み込み
		_sky1 = new RegisteredSprite(_sceneLayer, true);
		// Two copies of the sky are stacked in scene_update to tile it while the camera scrolls.
		_sky1.setTexture("sky.png").setX(BaseActivity.getScreenWidth()/2).setY(0).setDepth(900).setScaleX(2.2f).setScaleY(2.2f).setCentered(true);
		_sky2 = new RegisteredSprite(_sceneLayer, true);
		_sky2.setTexture("sky.png").setX(BaseActivity.getScreenWidth()/2).setY(0).setDepth(900).setScaleX(2.2f).setScaleY(2.2f).setCentered(true);
		
		_back = new RegisteredSprite(_sceneLayer, true);
		_back.setTexture("bg_game.png");
		_back.setX(BaseActivity.getScreenWidth()/2).setY(BaseActivity.getScreenHeight()/2).setScaleX(2.2f).setScaleY(2.2f).setCentered(true).setDepth(850);
		
		// ボタンの読み込み
		_jeje = new RegisteredSprite(_sceneLayer, false);
		_jeje.setTexture("jyejye.png");
		_jeje.setX(200).setY(500).setScaleX(2.2f).setScaleY(2.2f).setCentered(true).setDepth(250);
		_Bback = new TouchButton(_sceneLayer, "btn_footer_back.png", false, 0, 0, 50, 2.f);
		_Bretry = new TouchButton(_sceneLayer, "btn_footer_retry.png", false, 320, 0, 50, 2.f);
		
		//クマ達を生成
		_hero = new Vector();
		// The first hero starts in the placed list, so the stack has a base before any drop.
		Hero hero = new Hero(_sceneLayer);
		hero.spawnHero(_phy, _sceneLayer);
		_hero.add(hero);
	}

	// 遷移終了時
	@Override
	public void scene_destroy() {
		// A hero still in flight is added first so the replay covers every hero.
		if (_current != null) {
			_hero.add(_current);
			_current = null;
		}
		Vector result = new Vector();
		for(int i=0;_hero.size()>i;++i) {
			result.add(((Hero)_hero.get(i)).createReplay());
		}
		// SharedData gets one replay per hero plus _topTimer, the game time at which the current
		// score last improved.
		SharedData.records = result;
		SharedData.startTime = _topTimer; // ベスト記録を更新したらこの変数にも保存している
		
		if(null!=_phy) {
			_phy.dispose();
			_phy = null;
		}
		if(null!=_jeje){
			_jeje.destroy();
			_jeje = null;
		}
	}

	// 一時停止時
	@Override
	public void scene_pause(Context context) {
		AdSoundManager.getInstance().stop(R.raw.bgm);
		// Progress is saved only when the context is the game activity; physics is disabled so
		// nothing moves while paused.
		if(context instanceof __Game) {
			__Game activity = (__Game)context;
			SaveData playerData = SaveData.getInstance();
			playerData.save(activity);
		}
		if(null!=_phy) {
			_phy.setEnabled(false);
		}
		super.scene_pause(context);
	}
	
	@Override
	public void scene_resume(Context context){
		if(context instanceof __Game) {
			((__Game)context).updateAds(false, false, 2, false, 250, false);
		}
		if(null!=_phy) {
			_phy.setEnabled(true);
		}
		AdSoundManager.getInstance().play(R.raw.bgm, true);
		super.scene_resume(context);
	}

	// 更新
	@Override
	public void scene_update(FadeOverlayView fadeImage, SpriteRenderer sceneLayer, long totalTime) {
		// totalTime comes from SceneManager and stops during transitions, so timer is the game
		// time since the previous frame.
		long timer = totalTime-_lastTimer; // この行からがタイマー部分
		_lastTimer = totalTime;
		
		boolean all = (_current != null);
		if(all) {
			if (!_current.isSettled()) {
				all = false;
			}
		}
		// The game clock stops only when the current hero and every placed hero report isSettled.
		// It keeps running while no hero is current.
		if(all) {
			for(int i=0;_hero.size() > i;++i) {
				Hero hero = (Hero)_hero.get(i);
				if (!hero.isSettled()) {
					all = false;
					break;
				}
			}
		}
		if (!all) {
			_totalTimer += timer;
		}
		
		// y grows downward, so minY is the topmost hero. The camera follows once that top passes y
		// 630: a top at 500 gives _cameraY -130; otherwise _cameraY keeps its last value.
		float minY = 9999.f;
		float maxY = 0.f;
		for(int i=0;_hero.size() > i;++i) {
			Hero hero = (Hero)_hero.get(i);
			float y = hero.getHeight();
			if(y<minY) {
				minY = y;
			}
			if(maxY<y) {
				maxY = y;
			}
		}
		minY -= 630.f;
		if(minY<0.f) {
			_cameraY = minY;
		}
		
		// ダメージ音の発動
		if(!_damageFlg) {
			// A placed hero below y 900 or the falling hero below y 800 triggers damage;
			// _damageFlg makes the sound play once.
			if(900.f < maxY) {
				AdSoundManager.getInstance().play(R.raw.damage, false);
				_damageFlg = true;
				_damageTimer = System.currentTimeMillis();
			}
			if((_current != null)&&(800.f < _current.getHeight())) {
				AdSoundManager.getInstance().play(R.raw.damage, false);
				_damageFlg = true;
				_damageTimer = System.currentTimeMillis();
			}
		}	
		
		if(_damageFlg) {
			// After one second _changeScene is set again on each later frame until the scene is
			// swapped out.
			if (1000 < System.currentTimeMillis()-_damageTimer) { // ダメージを受けてから1.0秒待って	
				_changeScene = new SceneResult(); // リザルトシーンへ移行
			}
		}
		
		// 落下中Heroデータがなければ作る
		if(_current==null) {
			_current = new Hero(sceneLayer);
			// (int)(9999*random) is 0 to 9998, so %9+1 gives a type from 1 to 9; 9998 maps to 9.
			int heroType = (int)(9999*Math.random())%9+1;
			_current.setHeroType(_phy, sceneLayer, heroType);
			_input = 0; // ゲームスタート直後、または投下後
			// Touch coordinates restart at (320, 200) for the new hero.
			_tx = 320;
			_ty = 200; // touch座標の初期化
		}
		
		if(_current!=null) {
			// _input goes 0 to 1 on touch and 1 to 2 on release; a release with no prior touch
			// does nothing, and a hero at 2 ignores touch.
			if (_touch != 0) { 
				if (_input == 0) {
					_input = 1; // タッチ中
				}
			}
			else if (1 == _input) {
				AdSoundManager.getInstance().play(R.raw.drop, false); // 手放した時,効果音流す
				_current.throwHero(); // Heroを始動
				_input = 2; // 投下後
				_jejeFlg = 0; // ぶつかっていない
			}

			if ((_input == 0)||(1 == _input)){ // タッチ前・タッチ中
				_current.updateInFlight(sceneLayer, _cameraY, _touch, _tx, _ty);
			}

			if (2 == _input) { // 投下後
				_current.recordTrail(sceneLayer, _cameraY, _totalTimer);
				// Once settled, the hero joins the placed list and the next frame creates a fresh
				// _current.
				if (_current.isSettled()) { // hero移動終了
					_hero.add(_current); // _heroに追加
					_current = null;
				}
			}
		}
		
		// クマの軌跡の作成
		for(int i=0;_hero.size()>i;++i) {
			((Hero)_hero.get(i)).recordTrail(sceneLayer, _cameraY, _totalTimer);
		}

		// 背景と地面の更新
		float h0 = BaseActivity.getScreenHeight()/2;
		// h is one sky tile height less 2, so tiles overlap by 2 pixels; -_cameraY % h is the
		// offset inside one tile and sky2 sits one tile above sky1. With h 1000 and _cameraY
		// -1300, sky1 shifts by 300 and sky2 by -700.
		float h = _sky1.getHeight()*_sky1.getScaleY()-2.f;
		_back.setY((int)(-_cameraY+h0));
		_sky1.setY((int)( (-_cameraY % h)+h0));
		_sky2.setY((int)( (-_cameraY % h)+h0-h));
		
		_debugGround.setX((int)_ground.getPosition().x);
		_debugGround.setY((int)(_ground.getPosition().y-_cameraY));
		
		// A flag of 1 from a contact becomes 2 here, recording the start time and a random
		// position in x 120 to 220, y 400 to 500.
		if(1==_jejeFlg) {
			_jejeFlg = 2;
			_jejeTimer = totalTime;
			_jeje.setX((int)(120+100*Math.random()));
			_jeje.setY((int)(400+100*Math.random()));
			AdSoundManager.getInstance().play(R.raw.jyejye, false); // ジェジェ効果音
		}
		// For one second after the start the popup fades from alpha 255 and grows from scale 1 to
		// 2; at t 0.5 alpha is 127 and scale 1.5. _jejeTimer 0 means no popup has started.
		float t = (totalTime-_jejeTimer)/1000.f;
		if( (0L!=_jejeTimer) && (0.f<t) && (t<1.f) ) {
			_jeje.setVisible(true);
			_jeje.setAlpha( (int)(255.f*(1.f-t)) );
			_jeje.setScaleX(1.f+t);
			_jeje.setScaleY(1.f+t);
		} else {
			_jeje.setVisible(false);
		}
		
		// ボタン更新
		_Bback.onTouch(totalTime, _touch, _tx, _ty);
		_Bretry.onTouch(totalTime, _touch, _tx, _ty);
		
		// 戻るボタンが押されたら
		if(_Bback.isClicked()) {
			_Bback.consumeClick();
			
			_changeScene = new SceneHome();
		}
		
		// リトライボタンが押されたら
		if(_Bretry.isClicked()) {
			_Bretry.consumeClick();

			_changeScene = new SceneGame();
		}
		
		// 物理エンジンの更新
		if(null!=_phy) {
			// Physics steps after input and sprite updates, so sprite positions set this frame
			// come from the previous step.
			_phy.step(totalTime); // 物理エンジンを進める
		}
		
		// 落下中のHEROがなければ記録を更新
		if(_current==null) {
			// Score is taken only while no hero is falling: the greatest 650 minus y among settled
			// heroes, never below 0. A hero at y 400 scores 250.
			float score = 0.f;
			for(int i=0;_hero.size()>i;++i) {
				Hero hero = (Hero)_hero.get(i);
				if(hero.isSettled()) {
					float h1 = 650.f-hero.getHeight();
					if(score<h1) {
						score = h1;
					}
				}
			}
			if(score<0.f) {
				score = 0.f;
			}
			if(SaveData.getInstance().highScore < score) {
				SaveData.getInstance().highScore = (int)score;
			}
			// _topTimer keeps the game time of the latest improvement and goes to
			// SharedData.startTime in scene_destroy.
			if(SaveData.getInstance().currentScore < score) {
				_topTimer = _totalTimer;
				SaveData.getInstance().currentScore = (int)score;
			}
		}
	}
}
