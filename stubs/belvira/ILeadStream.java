// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

/** A stream of image file bytes that the codecs read from and write to. */
public interface ILeadStream {
}
