/**
 * One group of three particles at (x, y). Each starts on a random frame, with a random direction
 * of 1 or -1 and speed 6, and the offsets are staggered 20 apart: 0, -20 and -40.
 */
public final class ParticleGroup {
    int x;
    int y;
    int[] positions;
    int[] offsets;
    byte[] frames;
    byte[] directions;
    byte[] speeds;

    public ParticleGroup(int x, int y) {
        this.x = x;
        this.y = y;
        this.positions = new int[3];
        this.offsets = new int[3];
        this.frames = new byte[3];
        this.directions = new byte[3];
        this.speeds = new byte[3];

        for (int i = 0; i < 3; ++i) {
            this.frames[i] = (byte) MathUtil.nextInt(8);
            this.offsets[i] = -i * 20;
            this.directions[i] = (byte) (MathUtil.nextInt(2) == 0 ? 1 : -1);
            this.speeds[i] = 6;
        }

    }
}
