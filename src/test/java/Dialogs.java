/*
 * Lets tests drive the Swing interface as a user would. press clicks a button, found by its
 * visible text, while a polling thread answers the dialogs the click opens. button, labelAfter and
 * press all rely on the depth-first order of find. select builds a tree path from a supplier up
 * through its clients. Call press off the event dispatch thread, because it blocks in
 * invokeAndWait.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import supplyChain.ISupplier;

/**
 * Presses the program's buttons and answers the dialogs they open, as a user would.
 */
public class Dialogs {

	/**
	 * Presses the button labelled label (its text without HTML tags) and waits until its dialogs
	 * are closed: a file dialog is answered with file, a message or question with "yes", any other
	 * dialog is handed to other. Returns the messages shown.
	 */
	public static List<String> press(Container container, String label, File file, Consumer<JDialog> other)
			throws Exception {
		AbstractButton button = button(container, label);
		List<String> messages = new CopyOnWriteArrayList<String>();
		AtomicBoolean done = new AtomicBoolean();
		// A modal dialog opened by the click keeps invokeAndWait from returning until it closes,
		// so a separate thread has to spot it. The thread only queues the answer with invokeLater,
		// which the modal dialog's own event loop still runs.
		Thread answerer = new Thread(() -> {
			// A dialog stays showing across several 20 ms polls, so this set makes sure each
			// window is answered once.
			Set<Window> answered = new HashSet<Window>();
			while (!done.get()) {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing() && answered.add(window))
						SwingUtilities.invokeLater(() -> answer((JDialog) window, file, other, messages));
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answerer.start();
		try {
			SwingUtilities.invokeAndWait(button::doClick);
		} finally {
			done.set(true);
			answerer.join();
		}
		return messages;
	}

	public static List<String> press(Container container, String label, File file) throws Exception {
		return press(container, label, file, null);
	}

	/**
	 * A file chooser wins over an option pane in the same dialog. Setting the pane's value closes
	 * a dialog built by JOptionPane, and YES_OPTION has the same value as OK_OPTION.
	 */
	private static void answer(JDialog dialog, File file, Consumer<JDialog> other, List<String> messages) {
		List<JFileChooser> choosers = find(dialog, JFileChooser.class);
		List<JOptionPane> panes = find(dialog, JOptionPane.class);
		if (!choosers.isEmpty()) {
			choosers.get(0).setSelectedFile(file);
			choosers.get(0).approveSelection();
		} else if (!panes.isEmpty()) {
			messages.add(String.valueOf(panes.get(0).getMessage()));
			panes.get(0).setValue(JOptionPane.YES_OPTION);
		} else
			other.accept(dialog);
	}

	/**
	 * Tags are stripped but entities are not, so callers pass labels such as "St&uuml;ckliste
	 * importieren...". The first match in find's order wins.
	 */
	public static AbstractButton button(Container container, String label) {
		return find(container, AbstractButton.class).stream()
				.filter(b -> b.getText() != null && text(b.getText()).equals(label)).findFirst().orElseThrow();
	}

	/**
	 * Pre-order: a component comes before its descendants, and a matching container is searched
	 * further as well.
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	/** The text of the label that follows the label caption. */
	public static String labelAfter(Container container, String caption) {
		List<JLabel> labels = find(container, JLabel.class);
		// The loop stops one short of the end, so a caption that is the last label throws. The
		// returned text keeps its tags.
		for (int i = 0; i < labels.size() - 1; i++)
			if (text(labels.get(i).getText()).equals(caption))
				return labels.get(i + 1).getText();
		throw new AssertionError("no label " + caption);
	}

	/** Selects supplier in the tree of window. */
	public static void select(Container window, ISupplier supplier) {
		LinkedList<Object> path = new LinkedList<Object>();
		// Prepends while climbing to the root, whose client is null, so the path runs from the
		// root first.
		for (ISupplier node = supplier; node != null; node = node.getClient())
			path.addFirst(node);
		find(window, JTree.class).get(0).setSelectionPath(new TreePath(path.toArray()));
	}

	private static String text(String html) {
		// "<br>" becomes a space before the other tags go, so "a<br>b" reads "a b" and not "ab".
		return html.replace("<br>", " ").replaceAll("<[^>]*>", "");
	}
}
