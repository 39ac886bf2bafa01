/*
 * Rotates the target, then shifts it by f times f2 along x only, since sin(90°) is 1 and sin(0°)
 * is 0.
 */
package unnamed;

public final class RotateFlipTransformer extends BaseTransformer {
    @Override // unnamed.BaseTransformer
    public final void applyTransformation(TransformTarget page, float f, float f2) {
        page.rotate(0.0f, f * f2, 180.0f, 90.0f);
        float radius = f2 * f;
        page.translate((float) (Math.sin(Math.toRadians(90.0d)) * radius), (float) (radius * Math.sin(Math.toRadians(0.0d))));
    }
}
