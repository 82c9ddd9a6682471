/*
 * Declares an empty class with no properties or methods.
 */
package ua.lormelor.common.models.download

class DownloadBitrates
