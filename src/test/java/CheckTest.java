import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ifmo.testlib.InStream;
import ru.ifmo.testlib.Outcome;

public class CheckTest {
    /** Evaluates a postfix expression with tape 2 as the stack and writes the value at the end of tape 1. */
    static final String STACK_MACHINE = String.join("\n",
            "2",
            "S 0 _ -> S 0 > 0 >",
            "S 1 _ -> S 1 > 1 >",
            "S a _ -> A1 a ^ _ <",
            "A1 a 0 -> A0 a ^ _ <",
            "A1 a 1 -> AY a ^ _ <",
            "A0 a 0 -> S a > 0 >",
            "A0 a 1 -> S a > 0 >",
            "AY a 0 -> S a > 0 >",
            "AY a 1 -> S a > 1 >",
            "S o _ -> O1 o ^ _ <",
            "O1 o 0 -> OY o ^ _ <",
            "O1 o 1 -> O2 o ^ _ <",
            "O2 o 0 -> S o > 1 >",
            "O2 o 1 -> S o > 1 >",
            "OY o 0 -> S o > 0 >",
            "OY o 1 -> S o > 1 >",
            "S _ _ -> E _ ^ _ <",
            "E _ 0 -> AC 0 ^ 0 ^",
            "E _ 1 -> AC 1 ^ 1 ^",
            "");

    @TempDir
    Path dir;
    /**
     * Each call gets its own file name, so several streams in one test don't overwrite each other.
     */
    int files = 0;

    InStream stream(String text) throws IOException {
        File file = dir.resolve("f" + files++).toFile();
        Files.writeString(file.toPath(), text);
        return new InStream(file);
    }

    void assertVerdict(Outcome.Type type, String message, String input, String machine) throws IOException {
        // The answer file is always empty here, so every expected verdict follows from the input
        // and the machine alone.
        Outcome outcome = new Check().test(stream(input), stream(machine), stream(""));
        assertEquals(type, outcome.type);
        assertEquals(message, outcome.message);
    }

    @Test
    void correctMachineIsAccepted() throws IOException {
        // 1 AND 1 gives 1, then 1 OR 0 gives 1: two pushes, three steps per operator, a push
        // between, and two steps to finish make 11.
        assertVerdict(Outcome.Type.OK, "11 steps", "1 1 a 0 o\n", STACK_MACHINE);
    }

    @Test
    void wrongAnswersAreRejected() throws IOException {
        // 1 AND 0 is false, but this machine always writes 1.
        assertVerdict(Outcome.Type.WA, "expected false, got true", "1 0 a\n", "1\nS 1 -> AC 1 ^\n");
        assertVerdict(Outcome.Type.WA, "expected true, got false", "1\n", "1\nS 1 -> AC 0 ^\n");
    }

    @Test
    void strangeSymbolIsPresentationError() throws IOException {
        // An output symbol other than 0 or 1 is a presentation error, not a wrong answer.
        assertVerdict(Outcome.Type.PE, "got something strange as output", "1 0 a\n", "1\nS 1 -> AC x ^\n");
    }

    @Test
    void headPastWrittenCellsReadsBlank() throws IOException {
        // The head ends past the only written cell, so it reads blank, which counts as strange
        // rather than false.
        assertVerdict(Outcome.Type.PE, "got something strange as output", "1\n", "1\nS 1 -> AC 1 >\n");
    }

    @Test
    void longRunEndsWithVerdict() throws IOException {
        // This machine runs left over blanks forever, so only the checker's step limit stops it.
        assertVerdict(Outcome.Type.WA, "machine did not halt in 1000000 steps", "1\n", "1\nS 1 -> S 1 <\nS _ -> S _ <\n");
    }

    @Test
    void malformedTablesAreRejected() throws IOException {
        assertVerdict(Outcome.Type.WA, "Arrow expected in line 1", "1\n", "1\nS 1 AC 1 ^\n");
        assertVerdict(Outcome.Type.WA, "Incorrect direction: <v>", "1\n", "1\nS 1 -> AC 1 v\n");
        assertVerdict(Outcome.Type.WA, "Not enough tokens in line 2", "1\n", "1\nS 0 -> AC 0 ^\nS 1 -> AC 1\n");
        assertVerdict(Outcome.Type.WA, "Too many tokens in line 1", "1\n", "1\nS 1 -> AC 1 ^ x\n");
        assertVerdict(Outcome.Type.WA, "Too many tapes of data provided", "1\n", "0\n");
        // A tape count that is not a number is a presentation error, unlike the other table
        // faults.
        assertVerdict(Outcome.Type.PE, "tester has failed to parse Turing machine", "1\n", "one\nS 1 -> AC 1 ^\n");
    }

    @Test
    void runStopsAtLimitRejectOrMissingTransition() throws Exception {
        String[][] inputs = {{"1"}};
        // Hitting the limit counts exactly that many steps and leaves the run unfinished.
        MultitapeTuringMachine.Result loop = new MultitapeTuringMachine(stream("1\nS 1 -> S 1 ^\n")).run(inputs, 10);
        assertFalse(loop.isFinished);
        assertEquals(10, loop.numberOfSteps);
        MultitapeTuringMachine.Result rejected = new MultitapeTuringMachine(stream("1\nS 1 -> RJ 1 ^\n")).run(inputs, 10);
        assertTrue(rejected.isFinished);
        assertFalse(rejected.isAccepted);
        assertEquals(1, rejected.numberOfSteps);
        // With no rule for state S reading 1, the run stops at once: unfinished like a loop, but
        // after 0 steps.
        MultitapeTuringMachine.Result stuck = new MultitapeTuringMachine(stream("1\nS 0 -> AC 0 ^\n")).run(inputs, 10);
        assertFalse(stuck.isFinished);
        assertEquals(0, stuck.numberOfSteps);
    }
}
