/*
 * Simulates a deterministic multitape Turing machine whose transition table is read from a stream.
 * The constructor reads the tape count, then one transition per line into delta. Each entry is
 * keyed by a state plus the list of symbols under the heads, and maps to a new state plus one
 * write-and-move action per tape. run loads input rows onto the first tapes, then repeatedly looks
 * up the current state and symbols in delta and applies the result. It stops on state "AC" or
 * "RJ", on a missing transition, or at the step cap. Tapes are zippers of immutable linked lists,
 * and every lookup relies on the structural equals and hashCode of Pair, Cons and Nil.
 */
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import ru.ifmo.testlib.InStream;

class MultitapeTuringMachine {
    private final int tapesCount;
    private static final String blank = "_";
    private static final String start = "S";
    private static final String accept = "AC";
    private static final String reject = "RJ";
    /**
     * A later line with the same state and symbols overwrites an earlier one, so each key has one
     * move; keys and values both hold exactly tapesCount entries.
     */
    private Map<Pair<String, ImmutableList<String>>, Pair<String, ImmutableList<Pair<String, Direction>>>> delta;


    private interface ImmutableList<T> {

        boolean isEmpty();

        T head();

        ImmutableList<T> tail();

        int length();
    }

    /**
     * Non-empty node whose equality and hash recurse through the tail, so two separately built
     * lists with equal elements in the same order are equal. This lets the symbol list rebuilt on
     * each step find its delta key.
     */
    private static class Cons<T> implements ImmutableList<T> {
        public Cons(T head, ImmutableList<T> tail) {
            this.head = head;
            this.tail = tail;
        }

        final T head;
        final ImmutableList<T> tail;


        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public T head() {
            return head;
        }

        @Override
        public ImmutableList<T> tail() {
            return tail;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Cons cons = (Cons) o;

            if (head != null ? !head.equals(cons.head) : cons.head != null) return false;
            if (tail != null ? !tail.equals(cons.tail) : cons.tail != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = head != null ? head.hashCode() : 0;
            result = 31 * result + (tail != null ? tail.hashCode() : 0);
            return result;
        }

        @Override
        public int length() {
            // Iterative, so a long tape does not overflow the stack; it is called on every step in
            // applyChange and on each tape at the end.
            int length = 0;
            for (ImmutableList<T> it = this; !it.isEmpty(); it = it.tail())
                length++;
            return length;
        }
    }

    /**
     * Every Nil equals every other Nil and hashes to 0, so the ends of any two lists compare
     * equal.
     */
    private static class Nil<T> implements ImmutableList<T> {
        public Nil() {
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public T head() {
            throw new RuntimeException("There is no head of empty list");
        }

        @Override
        public ImmutableList<T> tail() {
            throw new RuntimeException("There is no tail of empty list");
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public int length() {
            return 0;
        }
    }

    /**
     * Builds from the last element backward so the list keeps array order: [a, b] becomes Cons(a,
     * Cons(b, Nil)).
     */
    static <T> ImmutableList<T> fromArray(T[] ts) {
        ImmutableList<T> result = new Nil<>();
        for (int i = ts.length - 1; i >= 0; --i)
            result = new Cons<>(ts[i], result);
        return result;
    }

    static <T> ImmutableList<T> singletonList(T t) {
        return new Cons<>(t, new Nil<>());
    }

    private static class Pair<A, B> {
        final A first;
        final B second;

        public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Pair pair = (Pair) o;

            if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
            if (second != null ? !second.equals(pair.second) : pair.second != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = first != null ? first.hashCode() : 0;
            result = 31 * result + (second != null ? second.hashCode() : 0);
            return result;
        }
    }

    /**
     * toString yields the arrow forms, which fromString accepts back alongside the ASCII forms <,
     * > and ^.
     */
    private enum Direction {
        LEFT, RIGHT, STAY;


        @Override
        public String toString() {
            if (this.equals(LEFT))
                return "←";
            if (this.equals(RIGHT))
                return "→";
            if (this.equals(STAY))
                return "↑";
            return null;
        }

        static Direction fromString(String s) throws WAException {
            if (s.equals("<") || s.equals("←"))
                return Direction.LEFT;
            if (s.equals(">") || s.equals("→"))
                return Direction.RIGHT;
            if (s.equals("^") || s.equals("↑"))
                return Direction.STAY;
            throw new WAException("Incorrect direction: <" + s + ">");
        }
    }


    /**
     * Represents information on single tape.
     * left contains symbols on the left of the head, in order from nearest to farthest,
     * and right contains the symbol under the head followed by symbols on the right of it,
     * in order from nearest to farthest.
     * If the head is at the leftmost end of the tape, left == [].
     */
    private static class Tape {
        ImmutableList<String> left = new Nil<>();
        ImmutableList<String> right;

        public Tape() {
            right = new Nil<>();
        }

        public Tape(String[] input) {
            right = fromArray(input);
        }

        /**
         * An empty right list means the head is past every stored cell, which reads as blank.
         */
        public String read() {
            if (right.isEmpty())
                return blank;
            return right.head();
        }

        /**
         * Trace: left [a], right [b, c] moved RIGHT gives left [b, a], right [c]. At the left end,
         * LEFT pushes a blank onto right instead, so the tape grows leftward without bound. Off
         * the right end, RIGHT pushes a blank onto left.
         */
        public void move(Direction direction) {
            switch (direction) {
                case LEFT:
                    if (left.isEmpty())
                        right = new Cons<>(blank, right);
                    else {
                        right = new Cons<>(left.head(), right);
                        left = left.tail();
                    }
                    break;
                case STAY:
                    break;
                case RIGHT:
                    if (right.isEmpty())
                        left = new Cons<>(blank, left);
                    else {
                        left = new Cons<>(right.head(), left);
                        right = right.tail();
                    }
                    break;
            }
        }

        /**
         * Writes before moving, so the symbol lands on the cell the head was over at the start of
         * the step.
         */
        public void applyAction(Pair<String, Direction> action) {
            write(action.first);
            move(action.second);
        }

        /**
         * Replaces the head cell; when right is empty the head sits on an implicit blank, which
         * becomes a stored cell.
         */
        public void write(String s) {
            if (right.isEmpty())
                right = singletonList(s);
            else
                right = new Cons<>(s, right.tail());
        }

        /**
         * Returns only the cell under the head and those to its right, written blanks included;
         * cells left of the head are dropped. With nothing under or right of the head it returns a
         * single blank.
         */
        public String[] contents() {
            if (right.isEmpty())
                return new String[]{blank};
            int len = right.length();
            String[] result = new String[len];
            ImmutableList<String> it = right;
            for (int i = 0; i < len; i++) {
                result[i] = it.head();
                it = it.tail();
            }
            return result;
        }
    }

    /**
     * Mutable run state: the current state name, starting at "S", and the tapes, which are changed
     * in place.
     */
    private static class TuringMachineSnapshot {
        String state;
        final Tape[] tapes;

        public TuringMachineSnapshot(Tape[] tapes) {
            if (tapes.length == 0)
                throw new AssertionError("Empty tapes array doesn't make sense");
            this.tapes = tapes;
            this.state = start;
        }

        /**
         * Builds the lookup key by prepending symbols from the last tape down, so tape 0 comes
         * first, matching the order on a table line.
         */
        public Pair<String, ImmutableList<String>> currentState() {
            ImmutableList<String> symbols = new Nil<>();
            for (int i = tapes.length - 1; i >= 0; i--)
                symbols = new Cons<>(tapes[i].read(), symbols);
            return new Pair<>(state, symbols);
        }

        /**
         * The state changes first, then each tape in order takes its action; the length check
         * keeps actions and tapes paired one to one.
         */
        public void applyChange(String newState, ImmutableList<Pair<String, Direction>> actions) {
            if (actions.length() != tapes.length)
                throw new AssertionError("There should be exactly one action for every tape");
            state = newState;
            for (int i = 0; i < tapes.length; i++) {
                tapes[i].applyAction(actions.head());
                actions = actions.tail();
            }
        }

        public boolean isAccepting() {
            return state.equals(accept);
        }

        public boolean isRejecting() {
            return state.equals(reject);
        }

        public String[][] contents() {
            String[][] result = new String[tapes.length][];
            for (int i = 0; i < tapes.length; i++)
                result[i] = tapes[i].contents();
            return result;
        }
    }

    /**
     * Line format with two tapes: "S 1 _ -> q 0 > _ ^" means that in state S reading 1 and blank,
     * go to q, write 0 and move right on tape 0, and write blank and stay on tape 1. A missing
     * token is caught as NoSuchElementException and reported with the line number.
     */
    public MultitapeTuringMachine(InStream inStream) throws IOException, WAException, NumberFormatException {
        tapesCount = Integer.parseInt(inStream.nextLine());
        System.err.println(tapesCount);
        delta = new HashMap<>();
        int line = 0;
        try {
            while (!inStream.seekEoF()) {
                // At most 100000 transition lines are accepted.
                if (++line > 100000) {
                    throw new WAException("Too many lines");
                }
                StringTokenizer st = new StringTokenizer(inStream.nextLine());
                String curState = st.nextToken();
                String[] curSymbol = new String[tapesCount];
                for (int tapeNumber = 0; tapeNumber < tapesCount; tapeNumber++) {
                    curSymbol[tapeNumber] = st.nextToken();
                }
                // Also catches a line with more read symbols than tapes, since the extra symbol
                // then sits where the arrow should be.
                if (!st.nextToken().equals("->")) {
                    throw new WAException(String.format("Arrow expected in line %d", line));
                }
                @SuppressWarnings("unchecked")//can't create arrays of parametrized types
                        Pair<String, Direction>[] nextMove = new Pair[tapesCount];
                String nextState = st.nextToken();
                for (int tapeNumber = 0; tapeNumber < tapesCount; tapeNumber++) {
                    String str = st.nextToken();
                    String direction = st.nextToken();
                    nextMove[tapeNumber] = new Pair<>(str, Direction.fromString(direction));
                }
                // Extra trailing tokens are rejected rather than ignored.
                if (st.hasMoreTokens()) {
                    throw new WAException(String.format("Too many tokens in line %d", line));
                }
                delta.put(new Pair<>(curState, fromArray(curSymbol)),
                        new Pair<>(nextState, fromArray(nextMove)));
            }
        } catch (NoSuchElementException e) {
            throw new WAException(String.format("Not enough tokens in line %d", line));
        }
    }

    /**
     * isFinished is true only for AC or RJ; tapeContents holds, per tape, the cells from the head
     * rightward.
     */
    public static class Result {
        public final boolean isAccepted;
        public final boolean isFinished;
        public final int numberOfSteps;
        public final String[][] tapeContents;

        public Result(boolean isAccepted, boolean isFinished, int numberOfSteps, String[][] tapeContents) {
            this.isAccepted = isAccepted;
            this.isFinished = isFinished;
            this.numberOfSteps = numberOfSteps;
            this.tapeContents = tapeContents;
        }
    }

    /**
     * Tapes beyond the supplied rows start empty. step counts applied transitions, so a machine
     * reaching AC after three transitions reports 3.
     */
    public Result run(String[][] inputs, int maxSteps) throws WAException {
        if (inputs.length > tapesCount)
            throw new WAException("Too many tapes of data provided");
        int step = 0;
        Tape[] tapes = new Tape[tapesCount];
        for (int i = 0; i < tapesCount; i++)
            if (i < inputs.length)
                tapes[i] = new Tape(inputs[i]);
            else
                tapes[i] = new Tape();
        TuringMachineSnapshot machine = new TuringMachineSnapshot(tapes);
        while (step < maxSteps && !machine.isAccepting() && !machine.isRejecting()) {
            Pair<String, ImmutableList<String>> curState = machine.currentState();
            if (!delta.containsKey(curState))
                break;
            Pair<String, ImmutableList<Pair<String, Direction>>> move = delta.get(curState);
            machine.applyChange(move.first, move.second);
            ++step;
        }
        // isFinished is false both on timeout and on a missing transition; the step count tells
        // them apart.
        return new Result(machine.isAccepting(), machine.isAccepting() || machine.isRejecting(), step, machine.contents());
    }


    /**
     * Checked exception for faults in the submitted table or its run; Check turns its message into
     * a WA verdict.
     */
    public static class WAException extends Exception {
        public WAException(String message) {
            super(message);
        }
    }
}
