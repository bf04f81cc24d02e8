package velbelio

/**
 * The launcher's search bar over the all-apps list: it searches the installed apps by title.
 */
class LauncherSearchBarController : SearchBarController() {
    override fun createResultsController(): SearchAlgorithm = AppSearchAlgorithm(appsModel.mApps)
}
