package feedback

/**
 * Supplies the log files to upload for a feedback path (FeedbackFileRepository.resolveFiles); null
 * falls back to the repository's own listing.
 */
typealias FileListProvider = suspend (String?) -> List<FeedbackLogFile>?
