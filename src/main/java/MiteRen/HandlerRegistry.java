package MiteRen;

/**
 * Registration contract for handlers. Error handlers can be added but not removed.
 */
interface HandlerRegistry {
    void addDocumentHandler ( DocumentHandler h );
    void addChangeWatcher ( ChangeWatcher w );
    void removeChangeWatcher ( ChangeWatcher w );
    void removeDocumentHandler ( DocumentHandler h );
    void addErrorHandler ( ErrorHandler h );
    void addFormatHandler ( FormatHandler h );
    void removeFormatHandler ( FormatHandler h );
}
