/*
 * Prints what screens show, as a hand-run tool under AppTestRunner. show takes one of two paths,
 * and both end in print. In launcher mode it starts the launcher activity and then follows each
 * screen that starts another. Otherwise it builds an explicit intent, adds string extras, starts
 * it and lets it settle. print writes the visible texts and draws the window into a PNG, but only
 * in NATIVE graphics mode.
 */
package com.allevo.qiyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Start command (README): opens the app from its launcher and follows its start flow (-Dscreen=launcher),
 * or opens one activity by class name with string extras (-Dscreen=NAME -Dextras=k=v,k2=v2); prints the visible
 * texts of each screen and, in NATIVE graphics mode, writes target/screens/NAME.png. Not run by a plain `mvn test`.
 */
@RunWith(AppTestRunner.class)
public class ScreenRunner {

    @Test
    public void show() throws Exception {
        String screen = System.getProperty("screen", "launcher");
        Activity a;
        if ("launcher".equals(screen)) {
            a = AppRunner.launch();
            print(a);
            // At most six hops after the launcher, so a flow that keeps starting screens still
            // ends; a null from followNext (nothing started within the wait, 8000 ms by default)
            // stops early.
            for (int hop = 0; hop < 6; hop++) {
                Activity next = AppRunner.followNext(Long.getLong("wait", 8000L));
                if (next == null) break;
                a = next;
                print(a);
            }
        } else {
            // A name with a dot is taken as a full class name; a simple name is looked up in three
            // packages in order.
            String name = screen.contains(".") ? screen : findClass(screen);
            Intent intent = new Intent().setClassName("com.allevo.qiyu", name);
            // An entry with no '=' or starting with '=' (eq of -1 or 0) is skipped, so the empty
            // default adds nothing; "id=a=b" splits at the first '=' into key id and value "a=b".
            for (String kv : System.getProperty("extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
            a = AppRunner.start(intent);
            AppRunner.idle(Long.getLong("wait", 3000L));
            print(a);
        }
        System.out.println("ends on " + a.getClass().getName());
    }

    private static String findClass(String simple) throws ClassNotFoundException {
        // The first package whose class loads wins, so a simple name present in two packages
        // resolves to the earlier one in this list.
        for (String p : new String[] {"com.allevo.qiyu.ui.activity.", "com.allevo.qiyu.", "com.allevo.qiyu.ui.h5."}) {
            try {
                Class.forName(p + simple);
                return p + simple;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(simple);
    }

    private static void print(Activity a) {
        System.out.println("=== " + a.getClass().getName() + " ===");
        System.out.print(AppRunner.texts(a));
        // LEGACY graphics does not render real pixels, so the method stops after the texts.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("(no PNG: LEGACY graphics)");
            return;
        }
        View root = a.getWindow().getDecorView();
        String out = "target/screens/" + a.getClass().getSimpleName() + ".png";
        try {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            new File(out).getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("PNG " + new File(out).getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("no PNG: " + t);
        }
    }
}
