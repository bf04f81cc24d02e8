/*
 * Outline provider whose outline is a circle that grows or shrinks between two radii around a
 * fixed center as progress moves from 0 to 1.
 */
package velbelio;

public final class CircleRevealAnimator extends AnimatedOutlineProvider
{
    private int centerX;
    private int centerY;
    private float endRadius;
    private float startRadius;
    
    public CircleRevealAnimator(final int centerX, final int centerY, final float startRadius, final float endRadius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }
    
    // Interpolates the radius and sets the bounding square around the center.
    @Override
    public final void setProgress(final float progress) {
        // Linear blend: start 0, end 100 and progress 0.25 give radius 25; with center (200, 300)
        // the bounds become 175, 275, 225, 325.
        this.radius = this.startRadius * (1.0f - progress) + this.endRadius * progress;
        this.outlineRect.left = (int)(this.centerX - this.radius);
        this.outlineRect.top = (int)(this.centerY - this.radius);
        this.outlineRect.right = (int)(this.centerX + this.radius);
        this.outlineRect.bottom = (int)(this.centerY + this.radius);
    }
}
