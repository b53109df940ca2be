// Stand-in for the imaging kernel's native library: the kernel stand-in keeps its pixels in Java
// (stubs/belvira/ltkrn.java), so this library holds nothing; Ltocr only needs it to exist and load.
