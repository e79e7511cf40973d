/*
 * Stand-in for the platform's dalvik.system.DexFile, whose natives do nothing under Robolectric.
 * Lists the class names of a .dex file, or of every dex in an APK, with dexlib2, and throws
 * IOException for a file that holds no dex, as the platform does. Registered for every run in
 * robolectric.properties.
 */
package shadows;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.MultiDexContainer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {
  private final List<String> classNames = new ArrayList<>();

  @Implementation
  protected void __constructor__(File file) throws IOException {
    List<String> dexEntries;
    try {
      MultiDexContainer<? extends DexBackedDexFile> container =
          DexFileFactory.loadDexContainer(file, Opcodes.getDefault());
      dexEntries = container.getDexEntryNames();
      for (String entry : dexEntries) {
        for (ClassDef classDef : container.getEntry(entry).getDexFile().getClasses()) {
          // "Lcom/example/Foo;" is listed as "com.example.Foo".
          String type = classDef.getType();
          classNames.add(type.substring(1, type.length() - 1).replace('/', '.'));
        }
      }
    } catch (RuntimeException e) {
      throw new IOException("Not a dex file or an APK: " + file, e);
    }
    if (dexEntries.isEmpty()) {
      throw new IOException("No dex in " + file);
    }
  }

  @Implementation
  protected Enumeration<String> entries() {
    return Collections.enumeration(classNames);
  }
}
