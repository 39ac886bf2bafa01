/*
 * Abstract FrameHeader base whose constructor passes null or 0 for every argument.
 */
package unnamed;

public abstract class DefaultConfig2 extends FrameHeader {
    protected DefaultConfig2() {
        super(null, 0,0,0,null,null,null);
    }
}
