// Stand-in for the game's draw context: it prints a line a call instead of drawing.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
	private final PrintStream out;

	public class_332(PrintStream out) {
		this.out = out;
	}

	public void method_25294(int x1, int y1, int x2, int y2, int colour) {
		out.println("fill " + x1 + " " + y1 + " " + x2 + " " + y2);
	}

	public void method_25303(class_310.TextRenderer renderer, String text, int x, int y, int colour) {
		out.println("text " + x + " " + y + " " + text);
	}

	public void method_27534(class_310.TextRenderer renderer, class_2561 text, int centreX, int y, int colour) {
		method_25303(renderer, text.getString(), centreX, y, colour);
	}
}
