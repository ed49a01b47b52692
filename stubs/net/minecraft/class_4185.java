// Stand-in for the game's button.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_4185 extends Widget {
	/** The default narration reads the label. */
	protected static final UnaryOperator<class_2561> field_40754 = UnaryOperator.identity();
	private final PressAction action;

	protected class_4185(int x, int y, int width, int height, class_2561 label, PressAction action, UnaryOperator<class_2561> narration) {
		super(x, y, width, height, label);
		// Narration is dropped here, while the game keeps it.
		this.action = action;
	}

	public static Builder method_46430(class_2561 label, PressAction action) {
		return new Builder(label, action);
	}

	@Override
	protected void onClick() {
		action.onPress(this);
	}

	public interface PressAction {
		void onPress(class_4185 button);
	}

	public static class Builder {
		private final class_2561 label;
		private final PressAction action;
		/**
		 * An unset size stays 0 here, while the game's builder defaults to 150 by 20.
		 */
		private int x, y, width, height;

		private Builder(class_2561 label, PressAction action) {
			this.label = label;
			this.action = action;
		}

		public Builder method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, label, action, field_40754);
		}
	}
}
