package pack;

/**
 * One particle of the burst effect that a shot sets off on levels 2 to 4. GameCanvas places it
 * with init and then moves it by (dx, dy) on each painted frame.
 */
final class Creature {

	int x;
	int y;
	int dx;
	int dy;
	float progress;

	final void init(int x, int y, int dx, int dy, float progress, int n, boolean flag) {
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.progress = progress;
	}
}
