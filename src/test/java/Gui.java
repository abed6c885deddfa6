import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.zip.CRC32;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the programs as a user does: the start through the export list, menus, buttons, file
 * choosers and message dialogs, all on the event dispatch thread.
 */
class Gui {
    static <T> T edt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!edt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** An install image: IBM/version, the update folders and two files under usr/bin. */
    static File image(File dir) throws IOException {
        new File(dir, "IBM/update/sdf").mkdirs();
        new File(dir, "IBM/update/idf").mkdirs();
        new File(dir, "usr/bin").mkdirs();
        Files.writeString(new File(dir, "IBM/version").toPath(), "1\n");
        Files.writeString(new File(dir, "usr/bin/a").toPath(), "hello\n");
        Files.writeString(new File(dir, "usr/bin/b").toPath(), "b line\n".repeat(500));
        return dir;
    }

    /** Writes the export list that stubs/showmount prints, one export per directory. */
    static void exports(File... dirs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (File dir : dirs) {
            sb.append(dir.getAbsolutePath()).append(" *(ro)\n");
        }
        Files.writeString(new File(System.getenv("SHOWMOUNT_EXPORTS")).toPath(), sb);
    }

    /** Starts a program on the image as its main does, with the image as the only export. */
    static <T extends MyCreator> T start(Supplier<T> program, File image) throws Exception {
        exports(image);
        MyCreator.setBaseDir(null);
        T creator = edt(program::get);
        edt(() -> {
            creator.setExitApplicationOnClose(false);
            creator.setVisible(true);
            return null;
        });
        return creator;
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container)c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Clicks without waiting, so that a modal dialog the click opens does not hold the test. */
    static void click(AbstractButton button) throws Exception {
        if (!edt(button::isEnabled)) {
            throw new AssertionError(button.getText() + " is disabled");
        }
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Opens a menu, which updates its items, then clicks one of them. */
    static void menu(JFrame frame, String menu, String item) throws Exception {
        JMenuItem menuItem = edt(() -> {
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                JMenu m = frame.getJMenuBar().getMenu(i);
                if (m != null && m.getText().equals(menu)) {
                    m.doClick(0);
                    for (int j = 0; j < m.getItemCount(); j++) {
                        if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
                            // a click on the item closes the menu
                            MenuSelectionManager.defaultManager().clearSelectedPath();
                            return m.getItem(j);
                        }
                    }
                }
            }
            throw new AssertionError("no menu item " + menu + " > " + item);
        });
        click(menuItem);
    }

    static JDialog dialog(String title) throws Exception {
        JDialog[] found = new JDialog[1];
        await("dialog " + title, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) {
                    found[0] = (JDialog)w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Answers a message dialog with one of its buttons. */
    static void answer(String title, String buttonText) throws Exception {
        click(button(dialog(title), buttonText));
    }

    /** Picks a file in the open file chooser dialog (titled "Open" or "Save"). */
    static void choose(String title, File file) throws Exception {
        JFileChooser chooser = find(dialog(title), JFileChooser.class, c -> true);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Picks a file in the MyFileChooser of a source panel and clicks the panel's Add. */
    static void addFromChooser(Container panel, File file) throws Exception {
        MyFileChooser chooser = find(panel, MyFileChooser.class, c -> true);
        edt(() -> {
            chooser.setCurrentDirectory(file.getParentFile());
            return null;
        });
        await(file + " in the chooser", () -> {
            ListModel<?> model = chooser.getList().getModel();
            for (int i = 0; i < model.getSize(); i++) {
                if (file.equals(model.getElementAt(i))) {
                    chooser.getList().setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        });
        click(button(panel, "Add"));
    }

    /** Brings a tab of a frame forward and returns its panel. */
    static Container tab(Container frame, String title) throws Exception {
        return edt(() -> {
            JTabbedPane tabs = find(frame, JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return (Container)tabs.getSelectedComponent();
        });
    }

    /** Types into one of the text fields of a panel, counted from the top. */
    static void setText(Container panel, int field, String text) throws Exception {
        edt(() -> {
            List<JTextField> fields = new ArrayList<>();
            find(panel, JTextField.class, f -> !fields.add(f));
            fields.get(field).setText(text);
            return null;
        });
    }

    /** File > Open of a file; returns its frame once it is loaded. */
    static MyInternalFrame open(MyCreator creator, File file) throws Exception {
        menu(creator, "File", "Open...");
        choose("Open", file);
        return frame(creator);
    }

    static void disposeAll() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** A sum as the description files write it: its first four characters. */
    static String first4(long value) {
        String s = String.valueOf(value);
        return s.length() > 4 ? s.substring(0, 4) : s;
    }

    /** The CRC-32 of a file's bytes. */
    static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(file.toPath()));
        return crc.getValue();
    }

    /** Waits for the selected frame to be enabled again once its worker has finished. */
    static MyInternalFrame frame(MyCreator creator) throws Exception {
        await("an enabled frame", () -> creator.desktop.getSelectedFrame() != null
                && ((MyInternalFrame)creator.desktop.getSelectedFrame()).isFrameEnabled());
        return edt(() -> (MyInternalFrame)creator.desktop.getSelectedFrame());
    }
}
