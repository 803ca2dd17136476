/**
 * A demo whose animation can be started and stopped on request.
 */
public interface AnimatedDemo extends Demo {
	public void startAnimation();

	public void stopAnimation();
}
