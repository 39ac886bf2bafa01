package unnamed;

public final class ArcEdgeTreatment extends ShapeTreatment {
    @Override
    public final void buildPath(PathModel shapePath, float angle, float interpolation) {
        // Radius of the arc
        float radius = interpolation * angle;

        // The path starts at (0, radius) heading 180 degrees. For example, interpolation 0.5 with
        // angle 20 gives radius 10 and diameter 20.
        shapePath.reset(0.0f, radius, 180.0f, 90.0f);

        // Quarter arc inside a square twice the radius wide
        float diameter = radius * 2.0f;
        ArcOperation arc = new ArcOperation(0.0f, 0.0f, diameter, diameter);
        arc.startAngle = 180.0f;
        arc.sweepAngle = 90.0f;

        // Add shape to the current path
        shapePath.operations.add(arc);

        // Shadow for the arc
        ArcShadow shadow = new ArcShadow(arc);
        shapePath.connectShadow(180.0f);
        shapePath.shadowOperations.add(shadow);

        // End point of the arc at 270 degrees
        shapePath.shadowAngle = 270.0f;
        float center = ((0.0f + diameter) * 0.5f);
        float halfSize = (diameter - 0.0f) / 2.0f;
        float sin = (float) Math.sin(Math.toRadians(180.0f + 90.0f));
        float cos = (float) Math.cos(Math.toRadians(180.0f + 90.0f));
        // At 270 degrees the cosine is about 0 and the sine is -1, so radius 10 ends near (10, 0).
        shapePath.endX = (halfSize * cos + center);
        shapePath.endY = (center + (halfSize * sin));
    }
}
