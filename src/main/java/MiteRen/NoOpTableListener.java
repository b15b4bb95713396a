package MiteRen;

/**
 * This class is empty Table listener for internal purpose.
 */
class NoOpTableListener implements TableListener {

    /**
     * Both callbacks do nothing, so events pass with no effect and no exception.
     */
    @Override
    public void onEventStart(TableEvent event, EventArgs eventArgs) throws ServiceException {}
    @Override
    public void onEventEnd(TableEvent event) throws ServiceException {}
}
