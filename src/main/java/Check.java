/*
 * Judges a multitape Turing machine on a postfix Boolean expression. solve evaluates the
 * expression directly, and the machine runs with the same tokens on its first tape. When it stops,
 * the symbol under that tape's head must be "1" or "0" and match the value. Number or I/O parse
 * errors give PE, any WAException from parsing or running gives WA, and hitting the step cap gives
 * WA.
 */
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.StringTokenizer;

import ru.ifmo.testlib.Checker;
import ru.ifmo.testlib.InStream;
import ru.ifmo.testlib.Outcome;

public class Check implements Checker {
    /**
     * Splits on default whitespace, so each token becomes one tape cell: "1 0 a" gives three
     * cells.
     */
    static String[] split(String s) {
        StringTokenizer tokenizer = new StringTokenizer(s);
        List<String> list = new ArrayList<>();
        while (tokenizer.hasMoreTokens())
            list.add(tokenizer.nextToken());
        String[] res = new String[list.size()];
        for (int i = 0; i < res.length; i++)
            res[i] = list.get(i);
        return res;
    }

    /**
     * Evaluates postfix with "0", "1", "a" for and, and "o" for or; any other token is skipped.
     * Trace of "1 0 o": push true, push false, pop false and true, push true. Ending with anything
     * but exactly one value raises the AssertionError.
     */
    boolean solve(String[] tokens) {
        Deque<Boolean> stack = new ArrayDeque<>();
        for (String token : tokens) {
            if (token.equals("0"))
                stack.push(false);
            if (token.equals("1"))
                stack.push(true);
            if (token.equals("a")) {
                boolean x = stack.poll();
                boolean y = stack.poll();
                stack.push(x & y);
            }
            if (token.equals("o")) {
                boolean x = stack.poll();
                boolean y = stack.poll();
                stack.push(x | y);
            }
        }
        if (stack.size() != 1)
            throw new AssertionError("wtf");
        return stack.poll();
    }

    @Override
    public Outcome test(InStream input, InStream machineStream, InStream answerStream) {
        try {
            MultitapeTuringMachine machine;
            try {
                machine = new MultitapeTuringMachine(machineStream);
            } catch (IOException | NumberFormatException e) {
                return new Outcome(Outcome.Type.PE, "tester has failed to parse Turing machine");
            }
            // One input row, so tape 0 holds the expression and any further tapes start blank.
            String[][] inputs = {split(input.nextLine())};
            boolean expected = solve(inputs[0]);
            int maxSteps = 1000000;
            MultitapeTuringMachine.Result result = machine.run(inputs, maxSteps);
            // A run cut off at the step limit never halted, whatever its tapes hold.
            if (!result.isFinished && result.numberOfSteps == maxSteps)
                return new Outcome(Outcome.Type.WA, "machine did not halt in " + maxSteps + " steps");
            // contents lists cells from the head rightward, so index 0 is the cell under the head
            // when the run stopped.
            String output = result.tapeContents[0][0];
            if (output.equals("1") && !expected)
                return new Outcome(Outcome.Type.WA, "expected false, got true");
            if (output.equals("0") && expected)
                return new Outcome(Outcome.Type.WA, "expected true, got false");
            if (!output.equals("0") && !output.equals("1"))
                return new Outcome(Outcome.Type.PE, "got something strange as output");
            return new Outcome(Outcome.Type.OK, result.numberOfSteps + " steps");
        } catch (MultitapeTuringMachine.WAException wae) {
            return new Outcome(Outcome.Type.WA, wae.getMessage());
        }
    }
}
