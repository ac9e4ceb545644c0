/**
 * A point or a vector in pixels: a sprite's velocity, and the probe position and sizes that
 * Sprite.update works with.
 */
final class Point
{
    int x = 0;
    int y = 0;
}
