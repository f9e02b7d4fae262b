// Stand-in for the judge that starts a testlib checker (ru.ifmo.testlib), which no package
// registry serves.
package ru.ifmo.testlib;

import java.io.File;

/**
 * Usage: Runner CheckerClass input output answer. Prints the verdict and its message on one line.
 */
public class Runner {
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: Runner CheckerClass input output answer");
            System.exit(2);
        }
        Checker checker = (Checker) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Outcome outcome = checker.test(new InStream(new File(args[1])), new InStream(new File(args[2])),
                new InStream(new File(args[3])));
        System.out.println(outcome.type + " " + outcome.message);
    }
}
