/*
 * Rewrites a zip of Android resources in place so that two type ids of package 0x7f trade places.
 * Each entry is read whole and patched in a little-endian buffer. resources.arsc goes through
 * table, pack and type, and binary XML goes through xml. Both paths send resource ids through
 * swapId and Res_value slots through value. The entry is then written to a temporary zip that
 * replaces the input. The static fields a and b must be set before any walker runs.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Swaps two resource type ids of the app's package in a resource package made by aapt.
 * Debian's aapt wants the attr type at id 1, while R.java has anim at 1 and attr at 3: the build
 * has aapt place them the other way round, then this swaps them back in resources.arsc (type
 * chunks, the type name pool, references and bag keys) and in every compiled XML file.
 * Usage: java tools/SwapTypeIds.java resources.ap_ 1 3
 */
public class SwapTypeIds {

    /**
     * The two type ids to exchange, taken from the second and third arguments and read by every
     * walker.
     */
    static int a, b;

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        a = Integer.parseInt(args[1]);
        b = Integer.parseInt(args[2]);
        Path out = Paths.get(args[0] + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                byte[] data;
                try (InputStream in = zip.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    table(buf);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && buf.getShort(0) == 0x0003) {
                    xml(buf);
                }
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream needs size and CRC before putNextEntry for stored entries; other
                // entries fall back to the default compressed method.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(data.length);
                    n.setCrc(crc.getValue());
                }
                zos.putNextEntry(n);
                zos.write(data);
                zos.closeEntry();
            }
        }
        // Writing to a sibling temporary file first means the input is only replaced after every
        // entry was written.
        Files.move(out, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Only ids whose package byte is 0x7f change; with a=1, b=3, 0x7f010005 becomes 0x7f030005 and
     * 0x01010000 stays.
     */
    static int swapId(int id) {
        if ((id >>> 24) != 0x7f) {
            return id;
        }
        int t = (id >>> 16) & 0xff;
        return t == a ? (id & 0xff00ffff) | (b << 16) : t == b ? (id & 0xff00ffff) | (a << 16) : id;
    }

    /** A Res_value at pos: size(2) res0(1) dataType(1) data(4). */
    static void value(ByteBuffer buf, int pos) {
        int type = buf.get(pos + 3) & 0xff;
        // These data types hold a resource id in the data word; other types keep their data.
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
            buf.putInt(pos + 4, swapId(buf.getInt(pos + 4)));
        }
    }

    static void table(ByteBuffer buf) {
        int headerSize = buf.getShort(2) & 0xffff;
        int end = buf.getInt(4);
        // Each top-level chunk stores its total size at offset 4, so adding it moves to the next
        // chunk.
        for (int pos = headerSize; pos < end; pos += buf.getInt(pos + 4)) {
            if (buf.getShort(pos) == 0x0200 && buf.getInt(pos + 8) == 0x7f) {
                pack(buf, pos);
            }
        }
    }

    static void pack(ByteBuffer buf, int start) {
        int headerSize = buf.getShort(start + 2) & 0xffff;
        int end = start + buf.getInt(start + 4);
        // The type string offset follows the 4-byte package id and the 256-byte name field.
        int typeStrings = start + buf.getInt(start + 8 + 4 + 256);
        // the type name pool: names are in id order, so swap the offsets of entries a-1 and b-1
        int offsets = typeStrings + (buf.getShort(typeStrings + 2) & 0xffff);
        // Type id 1 is index 0 in the pool, so swapping offsets a-1 and b-1 exchanges which name
        // each id shows.
        int oa = buf.getInt(offsets + 4 * (a - 1));
        buf.putInt(offsets + 4 * (a - 1), buf.getInt(offsets + 4 * (b - 1)));
        buf.putInt(offsets + 4 * (b - 1), oa);
        for (int pos = start + headerSize; pos < end; pos += buf.getInt(pos + 4)) {
            int chunk = buf.getShort(pos) & 0xffff;
            // Both typeSpec (0x0202) and type (0x0201) chunks keep their type id at byte 8.
            if (chunk == 0x0202 || chunk == 0x0201) {
                int id = buf.get(pos + 8) & 0xff;
                buf.put(pos + 8, (byte) (id == a ? b : id == b ? a : id));
            }
            if (chunk == 0x0201) {
                type(buf, pos);
            }
        }
    }

    static void type(ByteBuffer buf, int pos) {
        int headerSize = buf.getShort(pos + 2) & 0xffff;
        int count = buf.getInt(pos + 12);
        int entries = pos + buf.getInt(pos + 16);
        for (int i = 0; i < count; i++) {
            int off = buf.getInt(pos + headerSize + 4 * i);
            // An offset of -1 marks an entry absent in this configuration.
            if (off == -1) {
                continue;
            }
            int e = entries + off;
            int size = buf.getShort(e) & 0xffff;
            int flags = buf.getShort(e + 2) & 0xffff;
            // Flag 0x0001 marks a bag: its parent reference sits at e+8 and its map count at e+12.
            if ((flags & 0x0001) != 0) {
                buf.putInt(e + 8, swapId(buf.getInt(e + 8)));
                int n = buf.getInt(e + 12);
                // Each map item is 12 bytes, a 4-byte key id followed by an 8-byte Res_value.
                for (int m = 0, map = e + size; m < n; m++, map += 12) {
                    buf.putInt(map, swapId(buf.getInt(map)));
                    value(buf, map + 4);
                }
            } else {
                // A plain entry's Res_value follows its header directly.
                value(buf, e + size);
            }
        }
    }

    static void xml(ByteBuffer buf) {
        int end = buf.getInt(4);
        for (int pos = buf.getShort(2) & 0xffff; pos < end; pos += buf.getInt(pos + 4)) {
            int chunk = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            if (chunk == 0x0180) {
                // A resource map chunk is a bare array of attribute ids after its header, patched
                // word by word.
                for (int p = pos + headerSize; p < pos + buf.getInt(pos + 4); p += 4) {
                    buf.putInt(p, swapId(buf.getInt(p)));
                }
            } else if (chunk == 0x0102) {
                int ext = pos + headerSize;
                // Start-element attributes begin attrStart bytes into the extension, each attrSize
                // bytes long, with the typed value 12 bytes in.
                int attrStart = buf.getShort(ext + 8) & 0xffff;
                int attrSize = buf.getShort(ext + 10) & 0xffff;
                int attrCount = buf.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    value(buf, ext + attrStart + i * attrSize + 12);
                }
            }
        }
    }
}
