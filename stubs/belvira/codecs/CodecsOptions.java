// Stand-in for the imaging kernel's codecs: image files read and written through javax.imageio, with only the members this library calls.
package belvira.codecs;

/** Load and save options, handed from one RasterCodecs to another; none changes how files are read or written here. */
public class CodecsOptions {
}
