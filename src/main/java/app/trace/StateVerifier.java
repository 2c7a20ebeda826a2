/*
 * Tracks whether an object has been released and throws on use after that; callers obtain one from
 * newInstance, mark it through setRecycled and check it with throwIfRecycled.
 */
package app.trace;

public abstract class StateVerifier {
    /**
     * The private constructor means only nested classes can extend this type.
     */
    private StateVerifier() { }

    public static StateVerifier newInstance() {
        return new DebugStateVerifier();
    }

    public abstract void throwIfRecycled();

    /**
     * Package-private, so only code in app.trace can change the flag; passing false clears it
     * again, after which throwIfRecycled stops throwing.
     */
    abstract void setRecycled(final boolean isRecycled);

    /** Remembers the recycled state and rejects use after release. */
    private static class DebugStateVerifier extends StateVerifier {
        /**
         * volatile, so a value set by setRecycled on one thread is seen by throwIfRecycled on
         * another.
         */
        private volatile boolean released;

        @Override
        public void setRecycled(boolean isRecycled) {
            released = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
