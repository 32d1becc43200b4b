// Stand-in for the applet's host (a browser's Java plug-in or an applet viewer), which JDK 17 no
// longer has. It does the host's part only: reads the page's <applet> tag and its <param>s,
// creates the applet, hands it its stub, shows it in a window at the tag's size and runs
// init/start, then stop/destroy when the window is closed.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class AppletHost implements AppletStub {

    private final Map<String, String> tag = new HashMap<String, String>();
    private final Map<String, String> params = new HashMap<String, String>();
    private URL base;
    private boolean active;

    public static void main(String[] args) throws Exception {
        Path page = Paths.get(args[0]).toAbsolutePath();
        final AppletHost host = new AppletHost();
        host.base = page.getParent().toUri().toURL();
        try (Reader in = Files.newBufferedReader(page)) {
            new ParserDelegator().parse(in, new HTMLEditorKit.ParserCallback() {
                public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                    if (t == HTML.Tag.APPLET) {
                        host.tag.put("code", (String) a.getAttribute(HTML.Attribute.CODE));
                        host.tag.put("width", (String) a.getAttribute(HTML.Attribute.WIDTH));
                        host.tag.put("height", (String) a.getAttribute(HTML.Attribute.HEIGHT));
                    }
                }

                public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                    if (t == HTML.Tag.PARAM) {
                        host.params.put(((String) a.getAttribute(HTML.Attribute.NAME)).toLowerCase(),
                                (String) a.getAttribute(HTML.Attribute.VALUE));
                    }
                }
            }, true);
        }
        String code = host.tag.get("code").replaceAll("\\.class$", "");
        final Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(host);
        applet.setPreferredSize(new Dimension(Integer.parseInt(host.tag.get("width")),
                Integer.parseInt(host.tag.get("height"))));
        final Frame frame = new Frame(code);
        frame.add(applet);
        // The applet must be displayable before init, which creates its off-screen image.
        frame.pack();
        applet.init();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                host.active = false;
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        host.active = true;
        applet.start();
    }

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
        // The window keeps the page's size.
    }
}
