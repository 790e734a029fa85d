/*
 * Holds one protobuf-lite message with an int32 field, sixteen string fields and a repeated string
 * field, and implements its parsing, merging and encoding by hand. A single frozen default
 * instance w is the starting point. zzc hands out a builder b seeded from it, zzd hands out a
 * parser built from it, and the lite runtime calls dynamicMethod to create, merge and parse
 * instances. getSerializedSize and writeTo walk the fields in the same ascending field-number
 * order and skip zero and empty values, so the two must be changed together.
 */
package com.google.android.datatransport.cct.b;

import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class a extends
    GeneratedMessageLite<a, a.b> implements
    f_2 {
  /**
   * Parser created on first use under double-checked locking in GET_PARSER. volatile makes a
   * parser built on one thread fully visible to other threads.
   */
  private static volatile com.google.protobuf.Parser<a> x;
  /**
   * Default instance with field 3 at zero, every string empty and an empty list. It is frozen by
   * the static block and handed out by zzb, so it must not be modified.
   */
  private static final a w = new a();
  /**
   * Bit field that the VISIT case combines by bitwise OR, only when the visitor is the merge
   * visitor.
   */
  private int d;
  // proto field 3 (int32)
  private int e_4;
  // proto field 4
  private String f = "";
  // proto field 5
  private String g = "";
  // proto field 8
  private String h = "";
  // proto field 9
  private String i = "";
  // proto field 6
  private String j = "";
  // proto field 7
  private String k_3 = "";
  // proto field 10
  private String l = "";
  // proto field 11
  private String m = "";
  // proto field 12
  private String n = "";
  // proto field 13
  private String o = "";
  // proto field 14
  private String p = "";
  // proto field 15
  private String q = "";
  // proto field 16
  private String r = "";
  // proto field 17
  private String s = "";
  // proto field 26
  private String t = "";
  // proto field 27
  private String u = "";
  // proto field 31 (repeated string)
  private com.google.protobuf.Internal.ProtobufList<String> v = emptyProtobufList();

  static {
    // Freezes the default instance's list so shared code cannot add to it. Parsing into a fresh
    // instance copies the list before its first add.
    w.makeImmutable();
  }

  private a() {}

  /**
   * Returns the shared default instance itself, so every call yields the same object.
   */
  public static a zzb() {
    return w;
  }

  /**
   * Returns a new builder seeded from the default instance w.
   */
  public static a.b zzc() {
    return w.toBuilder();
  }

  public static com.google.protobuf.Parser<a> zzd() {
    return w.getParserForType();
  }

  /**
   * Can set field 3 and the string fields 4, 5, 6, 8, 9, 13 and 17; the other fields get values
   * only by parsing or merging. Each setter calls copyOnWrite before touching instance, so a
   * message already built is not altered by later calls. Each setter returns this for chaining.
   */
  public static final class b extends
      GeneratedMessageLite.Builder<
        a, a.b> implements
      f_2 {
    /**
     * Private, so builders come only from zzc or the NEW_BUILDER case; it starts from w.
     */
    private b() {
      super(w);
    }

    /** Sets proto field 3. */
    public a.b zza(int value) {
      copyOnWrite();
      // Zero is the default, so setting 0 makes field 3 absent from the encoded bytes.
      instance.e_4 = value;
      return this;
    }

    /** Sets proto field 17. */
    public a.b zzb(String value) {
      copyOnWrite();
      // Null must be rejected because getSerializedSize, writeTo and VISIT call isEmpty on every
      // string field. The check runs after the copy, so a null argument throws and leaves the
      // field at its previous value.
      if (value == null) {
        throw new NullPointerException();
      }
      instance.s = value;
      return this;
    }

    /** Sets proto field 8. */
    public a.b zzc(String value) {
      copyOnWrite();
      if (value == null) {
        throw new NullPointerException();
      }
      instance.h = value;
      return this;
    }

    /** Sets proto field 13. */
    public a.b zzd(String value) {
      copyOnWrite();
      if (value == null) {
        throw new NullPointerException();
      }
      instance.o = value;
      return this;
    }

    /** Sets proto field 4. */
    public a.b zze(String value) {
      copyOnWrite();
      if (value == null) {
        throw new NullPointerException();
      }
      instance.f = value;
      return this;
    }

    /** Sets proto field 6. */
    public a.b zzf(String value) {
      copyOnWrite();
      if (value == null) {
        throw new NullPointerException();
      }
      instance.j = value;
      return this;
    }

    /** Sets proto field 5. */
    public a.b zzg(String value) {
      copyOnWrite();
      if (value == null) {
        throw new NullPointerException();
      }
      instance.g = value;
      return this;
    }

    /** Sets proto field 9. */
    public a.b zza(String value) {
      // Overloads zza(int): an int argument sets field 3, a String sets field 9. A null literal
      // resolves to this String overload and throws.
      copyOnWrite();
      if (value == null) {
        throw new NullPointerException();
      }
      instance.i = value;
      return this;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new a();
      }
      // The runtime reads a non-null result as "initialized". No field is checked, so every
      // instance passes.
      case IS_INITIALIZED: {
        return w;
      }
      case MAKE_IMMUTABLE: {
        // Only the list needs freezing, since strings and ints cannot be changed in place.
        v.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new b();
      }
      case VISIT: {
        // Each visit call gets whether this and the other message hold a non-default value. The
        // merge visitor keeps this value unless the other's is non-empty. For example, merging
        // f="y" into f="x" gives "y", while merging f="" keeps "x".
        Visitor visitor = (Visitor) arg0;
        a other = (a) arg1;
        e_4 = visitor.visitInt(e_4 != 0, e_4,
            other.e_4 != 0, other.e_4);
        f = visitor.visitString(!f.isEmpty(), f,
            !other.f.isEmpty(), other.f);
        g = visitor.visitString(!g.isEmpty(), g,
            !other.g.isEmpty(), other.g);
        h = visitor.visitString(!h.isEmpty(), h,
            !other.h.isEmpty(), other.h);
        i = visitor.visitString(!i.isEmpty(), i,
            !other.i.isEmpty(), other.i);
        j = visitor.visitString(!j.isEmpty(), j,
            !other.j.isEmpty(), other.j);
        k_3 = visitor.visitString(!k_3.isEmpty(), k_3,
            !other.k_3.isEmpty(), other.k_3);
        l = visitor.visitString(!l.isEmpty(), l,
            !other.l.isEmpty(), other.l);
        m = visitor.visitString(!m.isEmpty(), m,
            !other.m.isEmpty(), other.m);
        n = visitor.visitString(!n.isEmpty(), n,
            !other.n.isEmpty(), other.n);
        o = visitor.visitString(!o.isEmpty(), o,
            !other.o.isEmpty(), other.o);
        p = visitor.visitString(!p.isEmpty(), p,
            !other.p.isEmpty(), other.p);
        q = visitor.visitString(!q.isEmpty(), q,
            !other.q.isEmpty(), other.q);
        r = visitor.visitString(!r.isEmpty(), r,
            !other.r.isEmpty(), other.r);
        s = visitor.visitString(!s.isEmpty(), s,
            !other.s.isEmpty(), other.s);
        t = visitor.visitString(!t.isEmpty(), t,
            !other.t.isEmpty(), other.t);
        u = visitor.visitString(!u.isEmpty(), u,
            !other.u.isEmpty(), other.u);
        // When merging, the other list's elements are appended to this one, so duplicates are
        // kept.
        v = visitor.visitList(v, other.v);
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
          d |= other.d;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          // Reads tags until tag 0 (end of input) or until skipField returns false for an
          // end-group tag. A tag is field number times 8 plus wire type: 24 is field 3 as a
          // varint, and 250 is 31*8+2, field 31 as length-delimited.
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown tags are skipped rather than stored, so re-encoding this message drops
                // them.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 24: {
                // A repeated tag for a single-value field overwrites the earlier value, so the
                // last occurrence wins.
                e_4 = input.readInt32();
                break;
              }
              case 34: {
                // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed UTF-8,
                // which the catch below wraps.
                String value = input.readStringRequireUtf8();

                f = value;
                break;
              }
              case 42: {
                String value = input.readStringRequireUtf8();

                g = value;
                break;
              }
              // Fields 6 and 7 go into j and k_3, so the letters do not follow field-number order.
              // Match by the number when editing.
              case 50: {
                String value = input.readStringRequireUtf8();

                j = value;
                break;
              }
              case 58: {
                String value = input.readStringRequireUtf8();

                k_3 = value;
                break;
              }
              case 66: {
                String value = input.readStringRequireUtf8();

                h = value;
                break;
              }
              case 74: {
                String value = input.readStringRequireUtf8();

                i = value;
                break;
              }
              case 82: {
                String value = input.readStringRequireUtf8();

                l = value;
                break;
              }
              case 90: {
                String value = input.readStringRequireUtf8();

                m = value;
                break;
              }
              case 98: {
                String value = input.readStringRequireUtf8();

                n = value;
                break;
              }
              case 106: {
                String value = input.readStringRequireUtf8();

                o = value;
                break;
              }
              case 114: {
                String value = input.readStringRequireUtf8();

                p = value;
                break;
              }
              case 122: {
                String value = input.readStringRequireUtf8();

                q = value;
                break;
              }
              case 130: {
                String value = input.readStringRequireUtf8();

                r = value;
                break;
              }
              case 138: {
                String value = input.readStringRequireUtf8();

                s = value;
                break;
              }
              // Field 26 length-delimited: 26*8+2 = 210.
              case 210: {
                String value = input.readStringRequireUtf8();

                t = value;
                break;
              }
              case 218: {
                String value = input.readStringRequireUtf8();

                u = value;
                break;
              }
              case 250: {
                String value = input.readStringRequireUtf8();
                // The list starts as the frozen empty list, or one frozen by MAKE_IMMUTABLE, so it
                // is copied to a mutable list before the first add. Later adds reuse that copy.
                if (!v.isModifiable()) {
                  v =
                      com.google.protobuf.GeneratedMessageLite.mutableCopy(v);
                }
                v.add(value);
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Attaches the partly filled message and rethrows unchecked, since dynamicMethod
          // declares no checked exceptions.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Other I/O failures are first turned into InvalidProtocolBufferException, so callers
          // see one exception type carrying the partial message.
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // The parse case has no return and falls through to here, so it also returns w once parsing
      // ends.
      case GET_DEFAULT_INSTANCE: {
        return w;
      }
      case GET_PARSER: {
        // Reads the volatile field once into a local, then checks again inside the lock, so racing
        // threads still create only one parser.
        com.google.protobuf.Parser<a> parser = x;
        if (parser == null) {
          synchronized (a.class) {
            parser = x;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<a>(
                      w);
              x = parser;
            }
          }
        }
        return parser;
    }
    }
    // Reached for any MethodToInvoke that has no case above.
    throw new UnsupportedOperationException();
  }

  @Override
  public int getSerializedSize() {
    // The size is cached in memoizedSerializedSize, where -1 means not yet computed. Nothing here
    // clears the cache, so the fields must not change after the first call.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // Zero and empty values are left out, matching writeTo. For example, e_4 = 5 adds 2 bytes (1
    // tag + 1 value), while a negative e_4 adds 11, because negative int32 values are
    // sign-extended to ten varint bytes.
    if (e_4 != 0) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, e_4);
    }
    if (!f.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(4, f);
    }
    if (!g.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(5, g);
    }
    if (!j.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(6, j);
    }
    if (!k_3.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(7, k_3);
    }
    if (!h.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(8, h);
    }
    if (!i.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(9, i);
    }
    if (!l.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(10, l);
    }
    if (!m.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(11, m);
    }
    if (!n.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(12, n);
    }
    if (!o.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(13, o);
    }
    if (!p.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(14, p);
    }
    if (!q.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(15, q);
    }
    if (!r.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(16, r);
    }
    if (!s.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(17, s);
    }
    if (!t.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(26, t);
    }
    if (!u.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(27, u);
    }
    int dataSize = 0;
    // Sizes each element without its tag; the tags are added in one step below.
    for (int index = 0; index < v.size(); index++) {
      dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(v.get(index));
    }
    // each element of field 31 carries a two-byte tag
    size = v.size() * 2 + (size + dataSize);
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    // Writes the fields in the same order, and with the same zero and empty skips, as
    // getSerializedSize, so the bytes written match the cached size.
    if (e_4 != 0) {
      output.writeInt32(3, e_4);
    }
    if (!f.isEmpty()) {
      output.writeString(4, f);
    }
    if (!g.isEmpty()) {
      output.writeString(5, g);
    }
    if (!j.isEmpty()) {
      output.writeString(6, j);
    }
    if (!k_3.isEmpty()) {
      output.writeString(7, k_3);
    }
    if (!h.isEmpty()) {
      output.writeString(8, h);
    }
    if (!i.isEmpty()) {
      output.writeString(9, i);
    }
    if (!l.isEmpty()) {
      output.writeString(10, l);
    }
    if (!m.isEmpty()) {
      output.writeString(11, m);
    }
    if (!n.isEmpty()) {
      output.writeString(12, n);
    }
    if (!o.isEmpty()) {
      output.writeString(13, o);
    }
    if (!p.isEmpty()) {
      output.writeString(14, p);
    }
    if (!q.isEmpty()) {
      output.writeString(15, q);
    }
    if (!r.isEmpty()) {
      output.writeString(16, r);
    }
    if (!s.isEmpty()) {
      output.writeString(17, s);
    }
    if (!t.isEmpty()) {
      output.writeString(26, t);
    }
    if (!u.isEmpty()) {
      output.writeString(27, u);
    }
    for (int index = 0; index < v.size(); index++) {
      // Each list element is written as its own field-31 entry in list order, empty strings
      // included.
      output.writeString(31, v.get(index));
    }
  }
}
