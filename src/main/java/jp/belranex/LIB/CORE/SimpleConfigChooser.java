package jp.belranex.LIB.CORE;

/**
 * RGBA 8888 when translucent, otherwise RGB 565; both with a 16-bit depth buffer.
 */
class SimpleConfigChooser extends ComponentConfigChooser {

	public SimpleConfigChooser(MyGLSurfaceView view, boolean translucent) {
		super(view, translucent ? 8 : 5, translucent ? 8 : 6, translucent ? 8 : 5,
				translucent ? 8 : 0, 16, 0);
	}
}
