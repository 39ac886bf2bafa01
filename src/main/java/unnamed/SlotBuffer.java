/*
 * Abstract holder of a Slot array with index and size, whose subclasses create the slots.
 */
package unnamed;

public abstract class SlotBuffer {
    public Slot[] slots;
    public int index;
    public int size;

    public abstract Slot createSlot();

    public abstract Slot[] createSlots();
}
