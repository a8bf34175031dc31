package io.tb.tape;

import java.io.File;
import java.io.IOException;

/**
 * This exception indicates an unrecoverable problem with a queue file.
 * 
 *
 * 
 */

public class FileException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private final File file;

  /**
   * Unchecked, and it keeps the failing queue file so that callers can report it through
   * getFile().
   */
  public FileException(String message, IOException e, File file) {
    super(message, e);
    this.file = file;
  }

  /** @return the file which caused the exception. */
  public File getFile() {
    return file;
  }
}
